/*
 * Connects JavaScript in the payment page to Java under INSTANCE_NAME. Each @JavascriptInterface
 * callback becomes a PaymentToken subclass pushed into one PublishSubject, which subscribers get
 * from getPaymentEventObserver. Callbacks with a payload decrypt it through PaymentEncryption and
 * remember the result as the last token. The loading callbacks build a new event, copy in that
 * last token's value and add a current timestamp. PublishSubject does not replay, so subscribers
 * see only later events, and Android runs these callbacks on a WebView background thread.
 */
package pt.paypay.paymentsdk.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Date;

import pt.paypay.paymentsdk.events.PageLoading;
import pt.paypay.paymentsdk.events.PageReady;
import pt.paypay.paymentsdk.events.PaymentCancel;
import pt.paypay.paymentsdk.events.PaymentError;
import pt.paypay.paymentsdk.events.PaymentLoading;
import pt.paypay.paymentsdk.events.PaymentPending;
import pt.paypay.paymentsdk.events.PaymentReady;
import pt.paypay.paymentsdk.events.PaymentSuccess;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.utils.GeneralUtils;
import pt.paypay.paymentsdk.utils.PaymentEncryption;

public final class WebPaymentInterface {

    public static final String INSTANCE_NAME = "SDKBridge";

    private final PaymentEncryption mEncriptionManager;

    private Subject<PaymentToken> mPaymentEventObservable;
    /**
     * Set by every decrypted payload and read by the loading callbacks; it stays null until the
     * first payload arrives or setLastPaymentToken is called.
     */
    public PaymentToken mLastPaymentToken;

    public WebPaymentInterface(final PaymentEncryption encriptionManager) {
        this.mEncriptionManager = encriptionManager;
        this.mPaymentEventObservable = PublishSubject.create();
    }

    public PaymentToken getLastPaymentToken() {
        return mLastPaymentToken;
    }

    public void setLastPaymentToken(final PaymentToken mLastPaymentToken) {
        this.mLastPaymentToken = mLastPaymentToken;
    }

    public Subject<PaymentToken> getPaymentEventObserver() {
        return mPaymentEventObservable;
    }

    @JavascriptInterface
    public void onPageReady(final String stringPayload) {
        publishEvent(stringPayload, PageReady.class);
    }

    @JavascriptInterface
    public void onPageLoading() {
        final PageLoading pageLoading = new PageLoading();
        // The PageLoading event carries the token of the most recent decrypted event, for example
        // a PageReady, so subscribers can match it to that payment.
        mPaymentEventObservable.onNext(mergeTokenInformation(mLastPaymentToken, pageLoading));
    }

    @JavascriptInterface
    public void onPaymentLoading() {
        final PaymentLoading pageLoading = new PaymentLoading();
        mPaymentEventObservable.onNext(mergeTokenInformation(mLastPaymentToken, pageLoading));
    }

    /**
     * Changes and returns the event it is given. With a null token only the timestamp is set, and
     * the token field keeps whatever the constructor set.
     */
    public <T extends PaymentToken> T mergeTokenInformation(final PaymentToken token, final T pageLoading) {
        if (token != null) {
            pageLoading.setToken(token.getToken());
        }
        pageLoading.setTimestamp(GeneralUtils.fromDateObject(new Date()));
        return pageLoading;
    }

    @JavascriptInterface
    public void onPaymentPending(final String stringPayload) {
        Log.d("PaymentPending", stringPayload);
        publishEvent(stringPayload, PaymentPending.class);
    }

    @JavascriptInterface
    public void onPaymentReady(final String stringPayload) {
        publishEvent(stringPayload, PaymentReady.class);
    }

    @JavascriptInterface
    public void onPaymentError(final String stringPayload) {
        publishEvent(stringPayload, PaymentError.class);
    }

    @JavascriptInterface
    public void onPaymentCancelled(final String stringPayload) {
        publishEvent(stringPayload, PaymentCancel.class);
    }

    @JavascriptInterface
    public void onPaymentSuccess(final String stringPayload) {
        publishEvent(stringPayload, PaymentSuccess.class);
    }

    public <T> void publishEvent(final String stringPayload, final Class<T> serializedClass) {
        if (stringPayload == null) {
            // A null payload produces an empty instance from the no-argument constructor and
            // leaves mLastPaymentToken as it was; if creating it or the cast fails, nothing is
            // emitted.
            try {
                mPaymentEventObservable.onNext((PaymentToken) serializedClass.newInstance());
            } catch (final Exception e) {
                //UNEXPECTED EVENT
            }
        } else {
            // The decrypted object replaces mLastPaymentToken before it is emitted, so later
            // onPageLoading and onPaymentLoading calls reuse its token.
            this.mLastPaymentToken = (PaymentToken) this.mEncriptionManager.decrypt(stringPayload, serializedClass);
            mPaymentEventObservable.onNext(mLastPaymentToken);
        }
    }
}
