/*
 * Wraps a WebPaymentInterface in a new WebClientPayment, returned as the Android WebViewClient
 * type.
 */
package pt.paypay.paymentsdk.factories;

import android.webkit.WebViewClient;

import pt.paypay.paymentsdk.webview.WebClientPayment;
import pt.paypay.paymentsdk.webview.WebPaymentInterface;

public class WebViewFactory {

    public static WebViewClient createPaymentClient(WebPaymentInterface paymentInterface) {
        return new WebClientPayment(paymentInterface);
    }
}
