package pt.paypay.paymentsdk;

import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pt.paypay.paymentsdk.api.EntityConfiguration;
import pt.paypay.paymentsdk.events.CustomPaymentEventListener;
import pt.paypay.paymentsdk.events.PaymentEvent;
import pt.paypay.paymentsdk.events.PaymentEventListener;
import pt.paypay.paymentsdk.events.PaymentPending;
import pt.paypay.paymentsdk.factories.ApiConfigurationFactory;
import pt.paypay.paymentsdk.factories.PaymentFactory;
import pt.paypay.paymentsdk.json.ActionRequest;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.responses.CardDetails;
import pt.paypay.paymentsdk.json.responses.CheckoutItem;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.PaymentMethodsResponse;
import pt.paypay.paymentsdk.json.responses.RemoveCardResponse;
import pt.paypay.paymentsdk.network.Configuration;
import pt.paypay.paymentsdk.network.ServiceManager;
import pt.paypay.paymentsdk.services.RestService;
import pt.paypay.paymentsdk.services.WebBrowserService;
import pt.paypay.paymentsdk.socket.SocketConnection;
import pt.paypay.paymentsdk.socket.SocketFactory;
import pt.paypay.paymentsdk.state.ManagerEndedState;
import pt.paypay.paymentsdk.state.ManagerIdleState;
import pt.paypay.paymentsdk.state.ManagerInExecution;
import pt.paypay.paymentsdk.state.ManagerState;
import pt.paypay.paymentsdk.utils.PaymentEncryption;
import pt.paypay.paymentsdk.webview.PaymentWebClientListener;

/**
 * PaymentManager class controls the current state of the payment.
 * All the management related to the payment under the {@link PaymentManagerContext} will be forwarded to this class.
 */

public final class PaymentManager implements PaymentManagerContext {

    /**
     * Tag for the debug log written in onSocketConnectionError.
     */
    public static final String TAG = "PaymentManager";

    private RestService mPaymentRestProvider;
    private WebBrowserService mPaymentWebProvider;
    /**
     * This subscription and the two below are disposed in finish(). The fields are not cleared
     * afterwards, so later dispose calls simply repeat.
     */
    private DisposableObserver<PaymentToken> mApiTokenCheckoutObservable;
    private DisposableObserver<PaymentToken> mWebEventObservable;
    private DisposableObserver<PaymentToken> mApiTokenStateObservable;
    /**
     * Network work subscribes on the io scheduler and callbacks are observed on the Android main
     * thread. A setter change only affects subscriptions made after it.
     */
    private Scheduler mDefaultSubscribeOn = Schedulers.io();
    private Scheduler mDefaultObserveOn = AndroidSchedulers.mainThread();
    private PaymentEventListener mManagerEventHandler;
    private SocketConnection mSocketConnection;
    private PaymentEncryption mPaymentEncryption;
    /**
     * isExecuting() is true for every state except idle and ended.
     */
    private ManagerState mCurrentManagerState;
    /**
     * The manager's own handler is always the first entry, so it is notified before any
     * application listener. Every notify loop walks this live ArrayList, so a listener must not
     * add or remove listeners from inside a callback.
     */
    private List<PaymentEventListener> mPaymentEventListeners;
    /**
     * Holds the current checkout. Null means there is none.
     */
    private PaymentToken mCheckoutResponse;
    /**
     * The last PaymentEvent received from the web page. Action requests are only sent once it is
     * set.
     */
    private PaymentEvent mCurrentEvent;
    private PaymentTokenRequest mPaymentTokenRequestBody;


    /**
     * Public constructor which receives some settings required for handling the instance of this class.
     */
    public PaymentManager(EntityConfiguration entityConfiguration) {
        // The list must exist before the handler is added. Adding the handler first puts it at
        // index 0.
        mPaymentEventListeners = new ArrayList<>();
        mManagerEventHandler = PaymentFactory.createPaymentHandler(this);
        mCurrentManagerState = PaymentFactory.createPaymentState("idleState");
        mPaymentEventListeners.add(mManagerEventHandler); // default handler to manager

        Configuration apiConfiguration = ApiConfigurationFactory.createBasePaypayConfiguration(entityConfiguration);

        // Encryption is built from the configured private key. The other constructor takes it
        // injected instead.
        mPaymentEncryption = PaymentFactory.createPaymentEncryption(apiConfiguration.getPrivateKey());

        // The socket handler is bound to this manager, so socket callbacks reach it.
        mSocketConnection = SocketFactory.createConnection(apiConfiguration.getWebSocketAddress(),
                SocketFactory.createSocketHandler(this));

        // This runs on every construction, with the configuration built just above.
        ServiceManager.initialize(apiConfiguration);
    }

    /**
     * Public constructor which receives some settings required for handling the instance of this class.
     */
    public PaymentManager(EntityConfiguration entityConfiguration, PaymentEncryption paymentEncryption) {
        this.mPaymentEventListeners = new ArrayList<>();
        this.mManagerEventHandler = PaymentFactory.createPaymentHandler(this);
        this.mCurrentManagerState = PaymentFactory.createPaymentState("idleState");
        this.mPaymentEventListeners.add(this.mManagerEventHandler); // default handler to manager

        Configuration apiConfiguration = ApiConfigurationFactory.createBasePaypayConfiguration(entityConfiguration);

        // The injected encryption is used as is. Unlike the other constructor, no key is read from
        // the configuration.
        this.mPaymentEncryption = paymentEncryption;

        this.mSocketConnection = SocketFactory.createConnection(apiConfiguration.getWebSocketAddress(),
                SocketFactory.createSocketHandler(this));

        ServiceManager.initialize(apiConfiguration);
    }

    /**
     * Public constructor which receives some settings required for handling the instance of this class.
     */
    public PaymentManager(WebBrowserService paymentWebProvider, PaymentTokenRequest paymentTokenRequest, EntityConfiguration entityConfiguration) {
        // The chained constructor runs first, so mPaymentEncryption is already set when
        // setPaymentWebProvider passes it to initializeCustomSettings.
        this(entityConfiguration);
        // Only these two constructors set the REST service and request body. The checkout and
        // state requests depend on both.
        this.mPaymentRestProvider = PaymentFactory.createAPIServiceProvider();
        this.mPaymentTokenRequestBody = paymentTokenRequest;

        setPaymentWebProvider(paymentWebProvider);
    }

    /**
     * Public constructor which receives some settings required for handling the instance of this class.
     */
    public PaymentManager(WebBrowserService paymentRestProvider, PaymentTokenRequest paymentTokenRequest, RestService paymentApiProvider, EntityConfiguration entityConfiguration, PaymentEncryption paymentEncryption) {
        // The first argument is the web provider and the third is the REST service. The chained
        // constructor sets the injected encryption before setPaymentWebProvider uses it.
        this(entityConfiguration, paymentEncryption);
        this.mPaymentRestProvider = paymentApiProvider;
        this.mPaymentTokenRequestBody = paymentTokenRequest;

        setPaymentWebProvider(paymentRestProvider);
    }


    @Override
    public void setSocketConnection(SocketConnection socketConnection) {
        // The new connection gets a fresh socket handler bound to this manager. The previous
        // connection is not finished here.
        socketConnection.addEventListeners(SocketFactory.createSocketHandler(this));
        mSocketConnection = socketConnection;
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - setPaymentWebProvider
     * Assigns WebService implementation to the manager.
     * @param paymentWebProvider - interface of the PaymentService.
     */

    @Override
    public void setPaymentWebProvider(WebBrowserService paymentWebProvider) {
        // A null provider is ignored and the current one is kept.
        if (paymentWebProvider != null) {
            this.mPaymentWebProvider = paymentWebProvider;
            // The provider receives the manager's encryption, so mPaymentEncryption must be
            // assigned before this call.
            this.mPaymentWebProvider.initializeCustomSettings(mPaymentEncryption);
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - interceptEvent
     * Intercepts the JavaScript events received from the JavaScriptInterface.
     * @param paymentResponse - Payment Context.
     */
    public void interceptEvent(PaymentToken paymentResponse) {

        // Only PaymentEvent tokens replace the current event. Other tokens leave it unchanged.
        if (paymentResponse instanceof PaymentEvent) {
            mCurrentEvent = (PaymentEvent) paymentResponse;
            // A null action list is passed on as an empty list, so listeners never receive null.
            notifyActionsAvailable(mCurrentEvent.getActions() != null ? mCurrentEvent.getActions() : new ArrayList<String>());
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - observeWebProviderEvents
     * Observes the WebView JavaScript events.
     */

    private void observeWebProviderEvents() {
        // Replaces the field without disposing the old subscription. The caller (initialize)
        // disposes it first.
        mWebEventObservable = mPaymentWebProvider.getPaymentEventsObservable()
                .subscribeOn(mDefaultSubscribeOn)
                .observeOn(mDefaultObserveOn)
                .subscribeWith(new DisposableObserver<PaymentToken>() {
                    @Override
                    public void onNext(PaymentToken paymentResponse) {
                        // The current event and its actions are updated before listeners get the
                        // event, so a listener reacting to it can already make action requests.
                        interceptEvent(paymentResponse);
                        notifyListenersEventCall(paymentResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the stream is terminated. No further web events arrive
                        // until initialize subscribes again.
                        notifyListenersObserveError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - isExecuting
     * Checks if the Payment execution is running currently.
     */

    /** {@inheritDoc} **/
    @Override
    public boolean isExecuting() {
        return (!(mCurrentManagerState instanceof ManagerIdleState) && !(mCurrentManagerState instanceof ManagerEndedState));
    }

    /** {@inheritDoc} **/
    @Override
    public boolean hasCheckout() {
        // A checkout whose token is an empty string counts as having no checkout.
        return null != mCheckoutResponse && !mCheckoutResponse.getToken().isEmpty();
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - notifyListenersObserveError
     * Notifies each listener if the payment service returned with an unhandled exception.
     * @param throwable - exception.
     */

    private void notifyListenersObserveError(Throwable throwable) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            paymentEventListener.onError(throwable);
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - notifyListenersEventCall
     * Initializes the invoke of the {@link PaymentToken} interface method for each listener.
     * @param paymentToken - Payment Context.
     */

    private void notifyListenersEventCall(PaymentToken paymentToken) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            // The token picks which listener method to call, so each token type reaches its own
            // callback.
            paymentToken.eventCall(paymentEventListener);
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - notifyListenersTokenReceived
     * Notifies each listener that a checkout token was received.
     * @param paymentToken - Payment Context.
     */

    private void notifyListenersTokenReceived(PaymentToken paymentToken) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            paymentEventListener.onTokenReceive(paymentToken);
        }
    }

    private void notifyListenersError(String message) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            // A plain message is wrapped in a Throwable and delivered through onError, the same
            // callback as stream errors.
            paymentEventListener.onError(new Throwable(message));
        }
    }



    /**
     * pt.paypay.paymentsdk.PaymentManager - notifyListenersTokenError
     * Notifies each listener if the payment service returned with an unhandled exception
     * while fetching the token provided after starting the payment request execution.
     * @param throwable - exception.
     */

    private void notifyListenersTokenError(Throwable throwable) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            // Checkout and state request failures use onTokenReceiveError, separate from onError.
            paymentEventListener.onTokenReceiveError(throwable);
        }
    }

    private void notifyListenerUrlChange(String url) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            // The listeners' return values are ignored; onRedirectUrl always returns the URL
            // unchanged.
            paymentEventListener.shouldOverrideUrlLoading(url);
        }
    }

    private void notifyListenersPageError(WebView view, WebResourceRequest request, WebResourceError error) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            paymentEventListener.onPageError(view, request, error);
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - notifyActionsAvailable
     * Notifies each listener with the list of actions which the {@link PaymentEvent} internally holds.
     * @param actions - Payment Context.
     */

    private void notifyActionsAvailable(List<String> actions) {
        for (PaymentEventListener paymentEventListener : mPaymentEventListeners) {
            paymentEventListener.onActionsAvailable(actions);
        }
    }

    /* --- PaymentManager INTERFACE METHODS --- */

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializePayment() {
        // Null means no extra listener is registered.
        this.initializePayment(null);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - notifyTokenReceived
     * Moves to the next state and notifies each listener that a valid token was received after
     * starting the payment request execution.
     * @param paymentToken - Payment Context.
     */

    public void notifyTokenReceived(PaymentToken paymentToken) {
        // The state advances before listeners are told, so they already see the new state.
        nextState();
        notifyListenersTokenReceived(paymentToken);
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - initializePayment
     * Checks the execution of the request and adds if any the listener if not null.
     * Checks if any valid token is loaded and if not make a new request.
     * @param listener - Application layer callback listener.
     */

    /** {@inheritDoc} **/
    @Override
    public void initializePayment(PaymentEventListener listener) {
        // The call is ignored while a payment is executing.
        if (!isExecuting()) {
            // restart() resets the listeners to the handler alone. The new listener is therefore
            // added afterwards, or it would be cleared.
            restart();

            if (null != listener) {
                mPaymentEventListeners.add(listener);
            }

            if (hasCheckout()) {
                // A cached checkout is reused without a network call. The state advances as for a
                // fetched token, but only the manager's handler is told.
                nextState();
                mManagerEventHandler.onTokenReceive(mCheckoutResponse);
            }
            else {
                requestCheckoutToken();
            }
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - requestCheckoutToken
     * Sends the initial request to obtain the checkout token data.
     * Subscribes to the observable to notify later the onNext or onError callback
     * interface of the listener.
     */

    private void requestCheckoutToken() {
        // Requires the REST service and the request body, which only the body-taking constructors
        // (or getToken with a body) set.
        mApiTokenCheckoutObservable = mPaymentRestProvider.requestCheckout(mPaymentTokenRequestBody)
                .subscribeOn(mDefaultSubscribeOn)
                .observeOn(mDefaultObserveOn)
                .subscribeWith(new DisposableObserver<PaymentToken>() {
                    @Override
                    public void onNext(PaymentToken paymentToken) {
                        // The checkout is cached before notifying, so listeners calling
                        // hasCheckout or getCheckout see it.
                        mCheckoutResponse = paymentToken;
                        notifyTokenReceived(paymentToken);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the state is not advanced and no checkout is cached.
                        notifyListenersTokenError(e);
                    }

                    @Override
                    public void onComplete() { }
                });
    }


    @Override
    public void reload() {
        if (null != mPaymentWebProvider) {
            mPaymentWebProvider.reloadService();
        }
    }

    @Override
    public void updateRequestToken(PaymentTokenRequest paymentTokenRequest) {
        // Ignored while executing. Clearing the checkout makes the next initializePayment request
        // a new one with the new body.
        if (!isExecuting()) {
            mCheckoutResponse = null;
            mPaymentTokenRequestBody = paymentTokenRequest;
            // This also resets the listener list to the manager's handler.
            restart();
        }
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - setCheckoutResponse
     * Assign a new token to the Manager. This is used by the PaymentSdk to provide a token in case
     * only the host is used and no checkoutResponse was fetched from the server.
     * @param paymentToken - Payment Context.
     */

    @Override
    public void setCheckoutResponse(CheckoutItem paymentToken) {
        // Replaces the checkout without touching the state or listeners.
        this.mCheckoutResponse = paymentToken.getCheckoutItem();
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - initialize
     * Initializes the payment service with a previously loaded token.
     */

    /** {@inheritDoc} **/
    @Override
    public void initialize() {
        // Without a checkout nothing is loaded.
        if (mCheckoutResponse == null) {
            return;
        }
        initialize(mCheckoutResponse);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - initialize
     * If the {@link WebView} provider is not null, it initializes the loading of the WebView.
     * Closes any active observable from the web.
     * Begins the observation of the Web events once the Web is loaded.
     * @param paymentToken - Payment Context.
     */

    /** {@inheritDoc} **/
    @Override
    public void initialize(PaymentToken paymentToken) {
        if (null != mPaymentWebProvider) {
            // The previous subscription is disposed so each web event is not delivered twice.
            if (null != mWebEventObservable) {
                mWebEventObservable.dispose();
            }

            // Observation of web events starts before the page load begins.
            observeWebProviderEvents();
            mPaymentWebProvider.loadUrl(paymentToken, new PaymentWebClientListener() {

                @Override
                public String onRedirectUrl(String url) {
                    notifyListenerUrlChange(url);
                    // The URL is returned unchanged.
                    return url;
                }

                @Override
                public void onErrorPage(WebView view, WebResourceRequest request, WebResourceError error) {
                    notifyListenersPageError(view, request, error);
                }
            });
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - nextState
     * Calls the transition from the current {@link ManagerState} to the next.
     */

    /** {@inheritDoc} **/
    @Override
    public void nextState() {
        // The current state object decides its successor.
        mCurrentManagerState = mCurrentManagerState.nextState();
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - finish
     * Finishes and Closes all the gracefully connections to the services.
     */

    /** {@inheritDoc} **/
    @Override
    public void finish() {
        disposePaymentServiceObservables();
        disposeApiServiceObservables();

        // only the manager's own handler stays registered
        mPaymentEventListeners.clear();
        mPaymentEventListeners.add(mManagerEventHandler);

        // The socket is only closed when active, and it is finished before its resources are
        // released.
        if (mSocketConnection.isSocketActive()) {
            mSocketConnection.finish();
            mSocketConnection.releaseAllResources();
        }
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - restart
     * Finishes the current execution and returns an ended manager to the idle state.
     */

    /** {@inheritDoc} **/
    @Override
    public void restart() {
        // Only an ended manager goes back to idle. Any other state is kept, so a restart during
        // execution leaves isExecuting() true.
        finish();
        if (mCurrentManagerState instanceof ManagerEndedState) {
            mCurrentManagerState = PaymentFactory.createPaymentState("idleState");
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - disposePaymentServiceObservables
     * Disposes the observables which connect the {@link WebBrowserService} and PaymentManager.
     */

    private void disposePaymentServiceObservables() {
        if (null != mWebEventObservable) {
            mWebEventObservable.dispose();
        }
    }



    /**
     * pt.paypay.paymentsdk.PaymentManager - disposeApiServiceObservables
     * Disposes the observables which connect the {@link RestService} and PaymentManager.
     */

    private void disposeApiServiceObservables() {
        if (null != mApiTokenCheckoutObservable) {
            mApiTokenCheckoutObservable.dispose();
        }

        if (null != mApiTokenStateObservable) {
            mApiTokenStateObservable.dispose();
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - getPaymentEvaluator
     * @return The main listener of the Payment API
     */

    /** {@inheritDoc} **/
    @Override
    public PaymentEventListener getPaymentEvaluator() {
        return mManagerEventHandler;
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - makeActionRequest
     * Makes a request to the current web page asking for an PaymentAction.
     * @param actionRequest - PaymentAction requested.
     */

    /** {@inheritDoc} **/
    @Override
    public void makeActionRequest(String actionRequest) {
        // Sent only if a checkout is set and the last web event advertised this action name.
        // Otherwise the call does nothing.
        if (null != mCheckoutResponse && null != mCurrentEvent && mCurrentEvent.hasActionAvailable(actionRequest)) {
            ActionRequest action = new ActionRequest(actionRequest, mCheckoutResponse.getToken());
            String data = mPaymentEncryption.encrypt(action);
            String dataFormatted = "\"" + data + "\""; // wraps the encrypted data as a JavaScript string argument
            // For encrypted data abc the page runs sendAction("abc");
            mPaymentWebProvider.loadJavascript(String.format("sendAction(%s);", dataFormatted));
        }
    }

    @Override
    public void makeUpdateRequest() {
        // Only a pending event triggers UPDATE. It goes through the ActionRequest overload, which
        // does not check the advertised actions.
        if (null != mCurrentEvent && mCurrentEvent instanceof PaymentPending) {
            ActionRequest action = new ActionRequest("UPDATE", mCheckoutResponse.getToken());
            makeActionRequest(action);
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - makeActionRequest
     * Makes a request to the current web page asking for an PaymentAction.
     * @param actionRequest - PaymentAction requested.
     */

    /** {@inheritDoc} **/
    @Override
    public void makeActionRequest(ActionRequest actionRequest) {
        // This only requires that some web event was received. The event's action list is not
        // checked.
        if (null != mCurrentEvent) {
            String data = mPaymentEncryption.encrypt(actionRequest);
            String dataFormatted = "\"" + data + "\""; // wraps the encrypted data as a JavaScript string argument
            mPaymentWebProvider.loadJavascript(String.format("sendAction(%s);", dataFormatted));
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - makeAction
     * Makes a request to the current web page asking for an PaymentAction without requiring a {@link ActionRequest}.
     * @param action - PaymentAction requested.
     */

    /** {@inheritDoc} **/
    @Override
    public void makeAction(String action) {
        if (null != mCurrentEvent) {
            // The raw string is encrypted, with no checkout token attached.
            String data = mPaymentEncryption.encrypt(action);
            String dataFormatted = "\"" + data + "\""; // wraps the encrypted data as a JavaScript string argument
            mPaymentWebProvider.loadJavascript(String.format("sendAction(%s);", dataFormatted));
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - initializeSocketConnection
     * Starts the SocketConnection and sends the checkout token if a checkout token is available.
     */

    /** {@inheritDoc} **/
    @Override
    public void initializeSocketConnection() {
        if (null != mCheckoutResponse) {
            // The socket is started before the token is sent to it.
            mSocketConnection.start();
            mSocketConnection.sendMessage(mCheckoutResponse.getToken());
        }
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - finishSocketConnection
     * Trigger the termination of the current SocketConnection.
     */

    /** {@inheritDoc} **/
    @Override
    public void finishSocketConnection() {
        // Unlike finish(), this does not check whether the socket is active.
        mSocketConnection.finish();
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - attemptCancelPayment
     * trigger the attempt of calling a 'CANCEL' action.
     */

    /** {@inheritDoc} **/
    @Override
    public void attemptCancelPayment() {
        // This goes through the availability check, so nothing is sent unless the current event
        // advertises CANCEL.
        makeActionRequest("CANCEL");
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - finishExecution
     * Moves the manager to the ended state.
     */

    /** {@inheritDoc} **/
    @Override
    public void finishExecution() {
        // A fresh ended state object; isExecuting() becomes false and restart() returns it to
        // idle.
        mCurrentManagerState = PaymentFactory.createPaymentState("endedState");
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - addEventListener
     * Register the listener if it is not null and if it does not exists in the listeners collection.
     * @param listener - Application callback layer.
     */

    /** {@inheritDoc} **/
    @Override
    public void addEventListener(PaymentEventListener listener) {
        // Null listeners and listeners already registered (by equals) are ignored.
        if (listener != null && !mPaymentEventListeners.contains(listener)) {
            mPaymentEventListeners.add(listener);
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - removeEventListener
     * Removes the listener from the managers collection.
     * @param listener - Application callback layer.
     */

    /** {@inheritDoc} **/
    @Override
    public void removeEventListener(CustomPaymentEventListener listener) {
        // A listener that is not registered leaves the list unchanged.
        mPaymentEventListeners.remove(listener);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - removeEventListener
     * Removes the listener from the managers collection in the index.
     * @param index - current index collection of the internal call.
     */

    /** {@inheritDoc} **/
    @Override
    public void removeEventListener(int index) {
        // Index 0 is the manager's own handler until finish() re-adds it. An index out of range
        // throws IndexOutOfBoundsException.
        mPaymentEventListeners.remove(index);
    }


    /**
     * pt.paypay.paymentsdk.PaymentManager - requestCheckoutState
     * Request the current state of the checkout.
     */

    public void requestCheckoutState() {
        if (null != mCheckoutResponse) {
            requestCheckoutState(mCheckoutResponse.getToken());
        }
        else {
            // Reported through onError, not onTokenReceiveError.
            notifyListenersError("Manager has no assigned Token response.");
        }
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - requestCheckoutState
     * Request the current state of the checkout with a token provided.
     * @param token - Checkout token to verify.
     */

    public void requestCheckoutState(String token) {
        // Without a request body the call does nothing and no listener is notified.
        if (null != mPaymentTokenRequestBody) {
            mApiTokenStateObservable = mPaymentRestProvider.requestCheckoutState(token, this.mPaymentTokenRequestBody)
                    .subscribeOn(mDefaultSubscribeOn)
                    .observeOn(mDefaultObserveOn)
                    .subscribeWith(new DisposableObserver<PaymentToken>() {
                        @Override
                        public void onNext(PaymentToken paymentToken) {
                            // The result is dispatched like a web event, but interceptEvent is not
                            // called, so the current event and actions stay unchanged.
                            notifyListenersEventCall(paymentToken);
                        }

                        @Override
                        public void onError(Throwable e) {
                            notifyListenersTokenError(e);
                        }

                        @Override
                        public void onComplete() { }
                    });
        }
    }

    /* --- PaymentManager SERVICE API REQUESTS --- */

    /**
     * pt.paypay.paymentsdk.PaymentManager - getTokenState
     * Request the current state of a checkout token by an {@link Observable} giving the developer control over the response.
     * @param token - Checkout token to verify.
     * @return observable type {@link Observable<CheckoutStateToken>}
     */

    /** {@inheritDoc} **/
    @Override
    public Observable<CheckoutStateToken> getTokenState(String token) {
        // Returned without subscribing, and the manager's default schedulers are not applied. The
        // caller handles both.
        return mPaymentRestProvider.requestCheckoutState(token, mPaymentTokenRequestBody);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - getCheckoutToken
     * Request the current token by an {@link Observable} giving the developer access to the response.
     * @return observable type {@link Observable<CheckoutToken>}
     */

    /** {@inheritDoc} **/
    @Override
    public Observable<CheckoutToken> getCheckoutToken() {
        // Returned without subscribing or applying the default schedulers.
        return mPaymentRestProvider.requestCheckout(mPaymentTokenRequestBody);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - getCard
     * Uses the {@link RestService} to get the card linked to the card provided.
     * @param cardId The card reference we want to check.
     * @return a {@link CardDetails} reference linked to the cardId.
     */

    public Observable<CardDetails> getCard(String cardId) {
        return mPaymentRestProvider.getCard(cardId);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - removeCard
     * Removes form the PayPay API the card linked to the card provided.
     * @param cardId The card reference we want to remove.
     * @return The list of reference to all the cards linked to the PayPay user making the request without the removed card.
     */

    public Observable<RemoveCardResponse> removeCard(String cardId) {
        return mPaymentRestProvider.removeCard(cardId);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - getToken
     * Uses the {@link RestService} to generate a server checkout token.
     * @return a {@link CheckoutToken} reference
     */

    public Observable<CheckoutToken> getToken() {
        return mPaymentRestProvider.requestCheckout(mPaymentTokenRequestBody);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - getToken
     * Uses the {@link RestService} to get a server checkout token.
     * @param paymentTokenRequestBody Request body for the token that will be generate on server.
     * @return a {@link CheckoutToken} reference
     */

    public Observable<CheckoutToken> getToken(PaymentTokenRequest paymentTokenRequestBody) {
        // The body is stored, so later checkout and state requests use it too.
        mPaymentTokenRequestBody = paymentTokenRequestBody;
        return mPaymentRestProvider.requestCheckout(paymentTokenRequestBody);
    }

    /**
     * pt.paypay.paymentsdk.PaymentManager - checkCardDetails
     * Uses the {@link RestService} to get null/success whether the user has or does not have a registered card at the PayPay API server.
     * @return observable type {@link Observable<PaymentMethodsResponse>}
     */

    /**
     * {@inheritDoc}
     *
     * @return Observable<PaymentMethodsResponse>
     */
    @Override
    public Observable<PaymentMethodsResponse> checkCardDetails() {
        return mPaymentRestProvider.requestPaymentMethods();
    }


    /* --- PaymentManager SERVICES SETTERS AND GETTERS --- */

    @Override
    public ManagerState getCurrentManagerState() {
        return mCurrentManagerState;
    }

    /**
     * {@inheritDoc}
     *
     * @return PaymentEvent
     */
    @Override
    public PaymentEvent getCurrentEvent() {
        return mCurrentEvent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean clearCheckoutToken() {
        if (!isExecuting()) {
            mCheckoutResponse = null;
            return true;
        }
        return false;
    }


    /* --- PaymentManager API SETTERS AND GETTERS --- */

    public Scheduler getDefaultSubscribeOn() {
        return mDefaultSubscribeOn;
    }

    public void setDefaultSubscribeOn(Scheduler defaultSubscribeOn) {
        // Only subscriptions created after this call use the new scheduler.
        mDefaultSubscribeOn = defaultSubscribeOn;
    }

    public Scheduler getDefaultObserveOn() {
        return mDefaultObserveOn;
    }

    public void setDefaultObserveOn(Scheduler defaultObserveOn) {
        mDefaultObserveOn = defaultObserveOn;
    }


    /* --- LISTENER CALLBACKS --- */

    @Override
    public boolean hasActiveSocket() {
        return mSocketConnection.isSocketActive();
    }

    @Override
    public void onSocketConnectionError(ActionRequest actionRequest) {
        // While in execution, the socket error is resent as a web action carrying the current
        // checkout token, which must be set. In any other state listeners get its error message.
        if (mCurrentManagerState instanceof ManagerInExecution) {
            actionRequest.setToken(mCheckoutResponse.getToken());
            makeActionRequest(actionRequest);
            // Debug log of the resent request.
            Log.d(TAG, actionRequest.toString());
        }
        else {
            notifyListenersError(actionRequest.getError().getMessage());
        }
    }

    /**
     * @return Current Checkout data
     */
    @Override
    public PaymentToken getCheckout() {
        return mCheckoutResponse;
    }
}
