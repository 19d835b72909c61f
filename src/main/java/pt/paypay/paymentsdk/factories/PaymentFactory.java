/*
 * Static factory methods that build the SDK's collaborating objects: the REST service, token
 * builder, payment manager, manager states, encryption, tokens, web payment interface, event
 * handler and entity configuration. Each call returns a new instance and keeps no state between
 * calls. The two lookups keyed by a string, createPaymentState and createToken, return null for
 * any name they do not match.
 */
package pt.paypay.paymentsdk.factories;

import pt.paypay.paymentsdk.PaymentEventHandler;
import pt.paypay.paymentsdk.PaymentManager;
import pt.paypay.paymentsdk.PaymentManagerContext;
import pt.paypay.paymentsdk.api.EntityConfiguration;
import pt.paypay.paymentsdk.events.CustomPaymentEventListener;
import pt.paypay.paymentsdk.json.PaymentToken;
import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.services.PaypayRestService;
import pt.paypay.paymentsdk.services.RestService;
import pt.paypay.paymentsdk.services.WebViewService;
import pt.paypay.paymentsdk.state.ManagerEndedState;
import pt.paypay.paymentsdk.state.ManagerIdleState;
import pt.paypay.paymentsdk.state.ManagerInExecution;
import pt.paypay.paymentsdk.state.ManagerStartedState;
import pt.paypay.paymentsdk.state.ManagerState;
import pt.paypay.paymentsdk.utils.ChachaPolyEncryption;
import pt.paypay.paymentsdk.utils.PaymentEncryption;
import pt.paypay.paymentsdk.webview.WebPaymentInterface;

public class PaymentFactory {

    public static RestService createAPIServiceProvider() {
        return new PaypayRestService();
    }

    public static PaymentTokenBuilder createTokenBuilder() {
        return new PaymentTokenBuilder();
    }

    public static PaymentManager createManager(WebViewService view, PaymentTokenRequest token, EntityConfiguration appEntity) {
        return new PaymentManager(view, token, appEntity);
    }

    /**
     * Both the web view and the token request are passed as null, so PaymentManager receives only
     * the entity configuration; the other overloads likewise pass null for whichever argument they
     * omit.
     */
    public static PaymentManager createManager(EntityConfiguration appEntity) {
        return new PaymentManager(null, null, appEntity);
    }

    public static PaymentManager createManager(WebViewService view, EntityConfiguration appEntity) {
        return new PaymentManager(view, null, appEntity);
    }
    public static PaymentManager createManager(PaymentTokenRequest token, EntityConfiguration appEntity) {
        return new PaymentManager(null, token, appEntity);
    }

    /**
     * Matching is exact and case-sensitive, so "IdleState" falls to the default branch and returns
     * null; a null name throws NullPointerException, because a switch on a String dereferences it.
     */
    public static ManagerState createPaymentState(String name) {
        switch (name)
        {
            case "idleState":
                return new ManagerIdleState();

            case "startedState":
                return new ManagerStartedState();

            case "inExecutionState":
                return new ManagerInExecution();

            case "endedState":
                return new ManagerEndedState();

            default:
                return null;
        }
    }

    /**
     * The encryption string is passed unchanged to a new ChachaPolyEncryption on each call.
     */
    public static PaymentEncryption createPaymentEncryption(String encryption) {
        return new ChachaPolyEncryption(encryption);
    }

    /**
     * Only the names "CheckoutToken" and "CheckoutStateToken" produce a token; any other name
     * returns null, and a null name throws NullPointerException.
     */
    public static PaymentToken createToken(String tokenType) {
        switch (tokenType)
        {
            case "CheckoutToken":
                return new CheckoutToken();
            case "CheckoutStateToken":
                return new CheckoutStateToken();
            default:
                return null;
        }
    }

    public static WebPaymentInterface createPaymentInterface(PaymentEncryption encryption) {
        return new WebPaymentInterface(encryption);
    }

    public static CustomPaymentEventListener createPaymentHandler(PaymentManagerContext context) {
        return new PaymentEventHandler(context);
    }

    /**
     * The arguments are forwarded in the same order: appID, secretKey, then vat.
     */
    public static EntityConfiguration createEntityConfig(String appID, String secretKey, String vat) {
        return new EntityConfiguration(appID, secretKey, vat);
    }
}
