/*
 * Implements RestService by forwarding each call to a PaymentAPI obtained from ServiceManager and
 * returning that API's RxJava Observable as it is. Nothing is subscribed here, so the caller
 * decides when the request runs and on which threads. The API is looked up on each call rather
 * than kept in a field, so this class holds no state.
 */
package pt.paypay.paymentsdk.services;

import io.reactivex.Observable;

import pt.paypay.paymentsdk.api.PaymentAPI;
import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.responses.CardDetails;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.PaymentMethodsResponse;
import pt.paypay.paymentsdk.json.responses.RemoveCardResponse;
import pt.paypay.paymentsdk.network.ServiceManager;

public final class PaypayRestService
        implements
        RestService {

    @Override
    public Observable<CheckoutToken> requestCheckout(PaymentTokenRequest body) {
        return ServiceManager.getService(PaymentAPI.class)
                .checkout(body);
    }

    @Override
    public Observable<CheckoutStateToken> requestCheckoutState(String checkoutToken,
                                                               PaymentTokenRequest body) {
        // Only the checkout token is passed on to checkoutState.
        return ServiceManager.getService(PaymentAPI.class)
                .checkoutState(checkoutToken);
    }

    @Override
    public Observable<PaymentMethodsResponse> requestPaymentMethods() {
        return ServiceManager.getService(PaymentAPI.class)
                .getPaymentMethods();
    }

    @Override
    public Observable<CardDetails> getCard(String cardReferenceToken) {
        // The card reference token is handed straight to checkCardDetails; removeCard below does
        // the same with its token.
        return ServiceManager.getService(PaymentAPI.class)
                .checkCardDetails(cardReferenceToken);
    }

    @Override
    public Observable<RemoveCardResponse> removeCard(String cardReferenceToken) {
        return ServiceManager.getService(PaymentAPI.class)
                .removeCard(cardReferenceToken);
    }
}
