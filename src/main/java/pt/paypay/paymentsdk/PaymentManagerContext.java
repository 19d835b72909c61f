package pt.paypay.paymentsdk;

import io.reactivex.Observable;

import pt.paypay.paymentsdk.events.CustomPaymentEventListener;
import pt.paypay.paymentsdk.events.PaymentEvent;
import pt.paypay.paymentsdk.events.PaymentEventListener;
import pt.paypay.paymentsdk.json.ActionRequest;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.responses.CheckoutItem;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.PaymentMethodsResponse;
import pt.paypay.paymentsdk.services.WebBrowserService;
import pt.paypay.paymentsdk.socket.SocketConnection;
import pt.paypay.paymentsdk.state.ManagerState;

/**
 * Public interface of the PaymentManager class.
 */

public interface PaymentManagerContext {

    /**
     * setSocketConnection - Sets the instance of the SocketConnection
     * @param socketConnection SocketConnection instance.
     */

    void setSocketConnection(SocketConnection socketConnection);

    /**
     * setPaymentWebProvider - Sets the instance of the PaymentWebProvider
     * @param paymentWebProvider PaymentWebProvider instance.
     */

    void setPaymentWebProvider(WebBrowserService paymentWebProvider);

    /**
     * isExecuting - Checks the current PaymentManager instance and returns True or False if there
     * is an active Payment request being executed.
     * @return A boolean which describes the operation.
     */

    boolean isExecuting(); // check if currently executing the method

    /**
     * hasCheckout - Returns if the current checkout token is not null and not empty.
     * @return A boolean which describes the operation.
     */

    boolean hasCheckout();

    /**
     * initializePayment - Initializes the {@link PaymentManager} if no request is under execution.
     */

    void initializePayment();

    /**
     * initializePayment - Initializes the {@link PaymentManager} if no request is under execution.
     * @param listener - Sets the listener passed to the instance of the listener.
     */

    void initializePayment(PaymentEventListener listener);

    /**
     * reload - Reloads the web provider, if any.
     */

    void reload();

    /**
     * updateRequestToken - Sets a new {@link PaymentTokenRequest} and restarts the Payment flow.
     * @param paymentTokenRequest A PaymentTokenRequest Body to replace the current request token
     * which will be used to restart the manager.
     */

    void updateRequestToken(PaymentTokenRequest paymentTokenRequest);

    /**
     * setCheckoutResponse - Sets the checkout token to the new provided {@link CheckoutItem}.
     * @param paymentToken The CheckoutItem response to replace the current CheckoutItem token.
     */

    void setCheckoutResponse(CheckoutItem paymentToken);

    /**
     * initialize - Try to initialize the current already updated checkout token.
     */

    void initialize();

    /**
     * initialize - Load the web provider to open the provided token.
     * @param paymentToken A CheckoutItem response which will be used to load the web provider.
     */

    void initialize(PaymentToken paymentToken);

    /**
     * nextState - Requests an transition to the next {@link ManagerState}.
     */

    void nextState();

    /**
     * finish - Cancel all active observables and runnable contexts.
     */

    void finish();

    /**
     * restart - Finalize the current instance of the {@link PaymentManager} for a new available execution.
     */

    void restart();

    /**
     * getPaymentEvaluator - Get the default evaluator of the Manager.
     * @return the {@link PaymentEventListener} instance in use.
     */

    PaymentEventListener getPaymentEvaluator();

    /**
     * makeActionRequest - Communicates with the Web and request an action to be executed. Actions
     * names are provided by the server.
     * @param actionRequest action name
     */

    void makeActionRequest(String actionRequest);

    /**
     * makeActionRequest - Communicates with the Web and request an action to be executed. Actions
     * names are provided by the server.
     * @param actionRequest action name
     */

    void makeActionRequest(ActionRequest actionRequest);

    /**
     * makeUpdateRequest - Sends an 'UPDATE' action with the current checkout token, only while the
     * last web event is a pending event.
     */
    void makeUpdateRequest();

    /**
     * makeAction - Communicates with the Web and request an action to be executed. Actions
     * names are provided by the server inside a {@link String}.
     * @param action action name
     */

    void makeAction(String action);

    /**
     * initializeSocketConnection - Request an SocketConnection to start if the checkoutToken is
     * not null. Also send the current token to the SocketConnection to allow the active socket to
     * be aware of the current checkoutToken.
     */

    void initializeSocketConnection();

    /**
     * finishSocketConnection - Abort the current SocketConnection.
     */

    void finishSocketConnection();

    /**
     * attemptCancelPayment - Requests a 'CANCEL' action from the Web.
     */

    void attemptCancelPayment();

    /**
     * finishExecution - Moves the current Payment Manager instance to the ended state.
     */

    void finishExecution();

    /**
     * addEventListener - Add the provided listener to the collection of active listeners.
     * @param listener - The PaymentEventListener to be added.
     */

    void addEventListener(PaymentEventListener listener);

    /**
     * removeEventListener - Remove the provided listener of the active listeners.
     * @param listener - The PaymentEventListener to be removed.
     */

    void removeEventListener(CustomPaymentEventListener listener);

    /**
     * removeEventListener - Remove the provided listener of the active listeners.
     * @param index - The index of the listener to be removed.
     */

    void removeEventListener(int index);


    /* --- PaymentManager SERVICE API REQUESTS --- */

    Observable<CheckoutToken> getCheckoutToken();

    /**
     * getTokenState - Returns the checkout state request for the given token. The caller
     * subscribes and chooses the schedulers.
     */
    Observable<CheckoutStateToken> getTokenState(String tokenId);

    /* --- PaymentManager SERVICES SETTERS AND GETTERS --- */

    ManagerState getCurrentManagerState();

    /**
     * getCurrentEvent - Returns the last PaymentEvent received from the Web, or null before the
     * first one. Action requests are only sent while it is set.
     */
    PaymentEvent getCurrentEvent();

    /**
     * clearCheckoutToken - Clears the checkout token only while no payment is executing. Returns
     * whether it was cleared.
     */
    boolean clearCheckoutToken();

    /**
     * hasActiveSocket - Reports whether the current SocketConnection is active.
     */
    boolean hasActiveSocket();

    /**
     * checkCardDetails - Returns the payment methods request. The caller subscribes.
     */
    Observable<PaymentMethodsResponse> checkCardDetails();

    /**
     * onSocketConnectionError - While in execution, resends the request as a Web action with the
     * current checkout token. Otherwise notifies listeners with its error message.
     */
    void onSocketConnectionError(ActionRequest actionRequest);

    /**
     * getCheckout - Returns the current checkout, or null if none is set.
     */
    PaymentToken getCheckout();
}
