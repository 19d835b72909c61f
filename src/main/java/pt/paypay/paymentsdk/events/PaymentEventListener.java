/*
 * Callback interface that events report to: each event class's eventCall invokes its own typed
 * method here, for example a PaymentReady calls onPaymentReady. The remaining methods cover web
 * page errors, action lists, token results and general errors.
 */
package pt.paypay.paymentsdk.events;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.List;

import pt.paypay.paymentsdk.json.ActionRequest;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;

public interface PaymentEventListener {

    void onEvent(PaymentToken paymentEvent);

    void onActionRequest(ActionRequest actionRequest);

    void onActionsAvailable(List<String> actions);

    /**
     * Returns a String rather than a boolean; the adapter's default passes the given URL back
     * unchanged.
     */
    String shouldOverrideUrlLoading(String url);

    void onPageLoading(PageLoading pageLoading);

    void onPaymentLoading(PaymentLoading paymentLoading);

    void onPageReady(PageReady pageReady);

    void onPaymentReady(PaymentReady paymentReady);

    void onPaymentPending(PaymentPending paymentPending);

    void onPaymentSuccess(PaymentSuccess paymentSuccess);

    void onPaymentCancelled(PaymentCancel paymentCancel);

    void onPaymentError(PaymentError paymentError);

    void onError(Throwable throwable);

    void onPageError(WebView view, WebResourceRequest request, WebResourceError error);

    void onTokenReceive(PaymentToken paymentToken);

    void onCardTokenReceive(PaymentToken paymentToken);

    void onTokenReceiveError(Throwable throwable);

    void onTokenStateResponse(CheckoutStateToken checkoutStateToken);

}
