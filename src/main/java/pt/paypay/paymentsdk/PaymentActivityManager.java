/*
 * Base activity that owns a PaymentManager, forwards calls to it, and registers itself as that
 * manager's event listener. Each listener callback is empty, so subclasses override only the
 * events they need. initializeManager must run before any forwarding method, because they
 * dereference mPaymentManager without a null check. getToken fetches on the io scheduler and
 * delivers on the main thread. It stores the token on the manager before calling onTokenReceive.
 * Its subscription is held in mDisposables and released in onDestroy, where the manager is also
 * finished. onResume reopens the socket if needed and requests an update.
 */
package pt.paypay.paymentsdk;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pt.paypay.paymentsdk.events.PageLoading;
import pt.paypay.paymentsdk.events.PageReady;
import pt.paypay.paymentsdk.events.PaymentCancel;
import pt.paypay.paymentsdk.events.PaymentError;
import pt.paypay.paymentsdk.events.PaymentEventListener;
import pt.paypay.paymentsdk.events.PaymentLoading;
import pt.paypay.paymentsdk.events.PaymentPending;
import pt.paypay.paymentsdk.events.PaymentReady;
import pt.paypay.paymentsdk.events.PaymentSuccess;
import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.factories.PaymentTokenBuilder;
import pt.paypay.paymentsdk.json.ActionRequest;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.responses.CardDetails;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.PaymentMethodsResponse;
import pt.paypay.paymentsdk.json.responses.RemoveCardResponse;
import pt.paypay.paymentsdk.services.WebViewService;

public class PaymentActivityManager extends AppCompatActivity implements PaymentEventListener {

    protected PaymentManager mPaymentManager;
    protected boolean mStart;
    /**
     * Collects getToken subscriptions so onDestroy can dispose of them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        mStart = false;
    }

    /**
     * Calling this again finishes the previous manager first, so only the newly built one stays
     * active and reports to this activity. The builder supplies both the token and the entity
     * configuration.
     */
    public void initializeManager(WebViewService webViewService, PaymentTokenBuilder builder) {
        if (mPaymentManager != null) {
            mPaymentManager.finish();
        }
        mPaymentManager = PaymentFactory.createManager(webViewService,
                builder.getToken(), builder.getEntityConfig());
        mPaymentManager.addEventListener(this);
    }

    public void initializePayment() {
        initializePayment(true);
    }

    /**
     * With true, the manager runs the full payment, reporting to this activity. With false, only a
     * checkout token is fetched, through getToken.
     */
    public void initializePayment(boolean startPayment) {
        if (startPayment) {
            mPaymentManager.initializePayment(this);
        } else {
            getToken();
        }
    }

    /**
     * This activity was already added as a listener in initializeManager; here the given listener
     * is handed to the manager's own initializePayment.
     */
    public void initializePayment(PaymentEventListener eventListener) {
        mPaymentManager.initializePayment(eventListener);
    }

    public void getToken() {
        // Work runs on the io scheduler, and results arrive on the main thread, so overriding
        // callbacks may touch views.
        mDisposables.add(mPaymentManager.getToken().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CheckoutToken>() {
                    @Override
                    public void onNext(CheckoutToken checkoutToken) {
                        // The token is stored on the manager before the callback, so an override
                        // of onTokenReceive already sees it there.
                        mPaymentManager.setCheckoutResponse(checkoutToken);
                        onTokenReceive(checkoutToken);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // This observer's failure goes to onTokenReceiveError, not to the
                        // activity's onError.
                        onTokenReceiveError(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes any pending token request, so its callbacks cannot run after destruction.
        mDisposables.clear();
        if (mPaymentManager != null) {
            mPaymentManager.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPaymentManager != null) {
            // The socket is reopened only while a payment is executing and the socket is no longer
            // active; an update request follows on every resume either way.
            if (mPaymentManager.isExecuting() && !mPaymentManager.hasActiveSocket()) {
                mPaymentManager.initializeSocketConnection();
            }
            mPaymentManager.makeUpdateRequest();
        }
    }

    /**
     * These forwarding methods throw NullPointerException if initializeManager has not run.
     */
    public void makeActionRequest(String action) {
        mPaymentManager.makeActionRequest(action);
    }

    public Observable<CardDetails> getCard(String cardId) {
        return mPaymentManager.getCard(cardId);
    }

    public Observable<RemoveCardResponse> removeCard(String cardId) {
        return mPaymentManager.removeCard(cardId);
    }

    public Observable<PaymentMethodsResponse> checkCardDetails() {
        return mPaymentManager.checkCardDetails();
    }

    public void requestCheckoutState() {
        mPaymentManager.requestCheckoutState();
    }

    public Observable<CheckoutStateToken> getTokenState(String stateToken) {
        return mPaymentManager.getTokenState(stateToken);
    }

    /**
     * Listener callbacks below default to doing nothing.
     */
    @Override
    public void onEvent(PaymentToken event) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onTokenReceive(PaymentToken checkoutToken) {

    }

    @Override
    public void onPaymentReady(PaymentReady event) {

    }

    @Override
    public void onTokenReceiveError(Throwable throwable) {

    }

    @Override
    public void onPaymentSuccess(PaymentSuccess event) {

    }

    @Override
    public void onPaymentError(PaymentError paymentError) {

    }

    @Override
    public void onPaymentLoading(PaymentLoading event) {

    }

    @Override
    public void onPaymentPending(PaymentPending event) {

    }

    @Override
    public void onActionsAvailable(List<String> actionUrls) {

    }

    @Override
    public void onTokenStateResponse(CheckoutStateToken tokenState) {

    }

    @Override
    public void onPaymentCancelled(PaymentCancel event) {

    }

    @Override
    public void onCardTokenReceive(PaymentToken cardTokenResponse) {

    }

    @Override
    public void onActionRequest(ActionRequest action) {

    }

    @Override
    public String shouldOverrideUrlLoading(String url) {
        return null;
    }

    @Override
    public void onPageLoading(PageLoading event) {

    }

    @Override
    public void onPageError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onPageReady(PageReady event) {

    }

}
