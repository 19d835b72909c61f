/*
 * Declares the payment backend calls: start a checkout, query a checkout's state, list payment
 * methods, and read or remove a stored card. Each call returns an RxJava Observable of its
 * response type.
 */
package pt.paypay.paymentsdk.services;

import io.reactivex.Observable;

import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.responses.CardDetails;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.PaymentMethodsResponse;
import pt.paypay.paymentsdk.json.responses.RemoveCardResponse;

public interface RestService {

  Observable<CheckoutToken> requestCheckout(PaymentTokenRequest checkoutTokenRequest);

  Observable<CheckoutStateToken> requestCheckoutState(final String checkoutToken,
      PaymentTokenRequest checkoutTokenRequest);

  Observable<PaymentMethodsResponse> requestPaymentMethods();

  Observable<CardDetails> getCard(String referenceToken);

  Observable<RemoveCardResponse> removeCard(String venueID);
}
