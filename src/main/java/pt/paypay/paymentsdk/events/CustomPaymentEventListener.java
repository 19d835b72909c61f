/*
 * Abstract adapter that implements every PaymentEventListener callback with an empty body, so a
 * subclass overrides only the events it needs. It declares no abstract methods, but because it is
 * abstract it must still be subclassed, for example anonymously, before use.
 */
package pt.paypay.paymentsdk.events;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.List;

import pt.paypay.paymentsdk.json.ActionRequest;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;

public abstract class CustomPaymentEventListener implements PaymentEventListener {

    public static String TAG = "CustomPaymentEventListener";

    @Override
    public void onEvent(PaymentToken token) {

    }

    @Override
    public void onActionRequest(ActionRequest actionRequest) {

    }

    /**
     * The default passes the given URL back unchanged.
     */
    @Override
    public String shouldOverrideUrlLoading(String url) {
        return url;
    }

    @Override
    public void onPageLoading(PageLoading pageLoading) {

    }

    @Override
    public void onPaymentLoading(PaymentLoading paymentLoading) {
    }

    @Override
    public void onPageReady(PageReady pageReady) {

    }

    @Override
    public void onPaymentReady(PaymentReady paymentReady) {

    }

    @Override
    public void onPaymentPending(PaymentPending paymentPending) {

    }

    @Override
    public void onPaymentSuccess(PaymentSuccess paymentSuccess) {

    }

    @Override
    public void onPaymentCancelled(PaymentCancel paymentCancel) {

    }

    @Override
    public void onPaymentError(PaymentError paymentError) {

    }


    /**
     * Empty by default, so errors passed here, and to onPageError and onTokenReceiveError, are
     * dropped unless a subclass overrides them.
     */
    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onPageError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onActionsAvailable(List<String> actions) {

    }

    @Override
    public void onTokenReceive(PaymentToken paymentToken) {

    }

    @Override
    public void onCardTokenReceive(PaymentToken paymentToken) {

    }

    @Override
    public void onTokenReceiveError(Throwable throwable) {

    }

    @Override
    public void onTokenStateResponse(CheckoutStateToken checkoutStateToken) {

    }

}
