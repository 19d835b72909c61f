/*
 * Listener that drives a PaymentManagerContext from payment events. Receiving a token opens the
 * socket connection, and a pending or successful payment advances the manager to its next state. A
 * cancellation, page error, payment error, general error or token error ends execution. A checkout
 * state response is stored on the manager. Other events are only logged or ignored.
 */
package pt.paypay.paymentsdk;

import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import pt.paypay.paymentsdk.events.CustomPaymentEventListener;
import pt.paypay.paymentsdk.events.PageLoading;
import pt.paypay.paymentsdk.events.PaymentCancel;
import pt.paypay.paymentsdk.events.PaymentError;
import pt.paypay.paymentsdk.events.PaymentPending;
import pt.paypay.paymentsdk.events.PaymentReady;
import pt.paypay.paymentsdk.events.PaymentSuccess;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;

public class PaymentEventHandler extends CustomPaymentEventListener {

    private PaymentManagerContext mPaymentManager;

    public PaymentEventHandler(PaymentManagerContext paymentManager) {
        mPaymentManager = paymentManager;
    }

    @Override
    public void onEvent(PaymentToken event) {
        // The event's runtime class name serves as the log tag.
        Log.d(event.getClass().toString(), event.toString());
    }

    @Override
    public void onTokenStateResponse(CheckoutStateToken tokenState) {
        // The received state token becomes the manager's current checkout response.
        mPaymentManager.setCheckoutResponse(tokenState);
    }

    @Override
    public void onTokenReceive(PaymentToken checkoutToken) {
        // The socket connection is opened only once a checkout token has arrived.
        mPaymentManager.initializeSocketConnection();
    }

    @Override
    public void onPaymentPending(PaymentPending event) {
        // Pending and success both advance through nextState.
        mPaymentManager.nextState();
    }

    @Override
    public void onPaymentSuccess(PaymentSuccess event) {
        mPaymentManager.nextState();
    }

    @Override
    public void onPaymentCancelled(PaymentCancel event) {
        // Each cancel or failure path goes to finishExecution.
        mPaymentManager.finishExecution();
    }

    @Override
    public void onPageError(WebView view, WebResourceRequest request, WebResourceError error) {
        mPaymentManager.finishExecution();
    }

    @Override
    public void onPaymentError(PaymentError paymentError) {
        mPaymentManager.finishExecution();
    }

    @Override
    public void onError(Throwable throwable) {
        mPaymentManager.finishExecution();
    }

    @Override
    public void onTokenReceiveError(Throwable throwable) {
        mPaymentManager.finishExecution();
    }

    /**
     * Page loading and payment ready need no action here.
     */
    @Override
    public void onPageLoading(PageLoading event) {

    }

    @Override
    public void onPaymentReady(PaymentReady event) {

    }


}
