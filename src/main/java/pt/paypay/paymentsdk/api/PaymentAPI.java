/*
 * Retrofit service interface whose methods map to HTTP calls on relative v1 paths. Each method
 * returns an RxJava Observable of the parsed response type. With Retrofit's RxJava adapter, the
 * request runs when the Observable is subscribed, not when the method is called.
 */
package pt.paypay.paymentsdk.api;

import io.reactivex.Observable;

import pt.paypay.paymentsdk.json.requests.PaymentTokenRequest;
import pt.paypay.paymentsdk.json.responses.CardDetails;
import pt.paypay.paymentsdk.json.responses.CheckoutStateToken;
import pt.paypay.paymentsdk.json.responses.CheckoutToken;
import pt.paypay.paymentsdk.json.responses.PaymentMethodsResponse;
import pt.paypay.paymentsdk.json.responses.RemoveCardResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PaymentAPI {

    @GET("v1/paymentMethods")
    Observable<PaymentMethodsResponse> getPaymentMethods();

    @POST("v1/token")
    Observable<CheckoutToken> checkout(@Body PaymentTokenRequest tokenRequest);

    @GET("v1/token/{token}")
    Observable<CheckoutStateToken> checkoutState(@Path("token") String token);

    @GET("v1/cards/{registrationId}")
    Observable<CardDetails> checkCardDetails(@Path("registrationId") String registrationId);

    /**
     * Uses the same path as checkCardDetails and differs only in the HTTP method, so one id
     * addresses the card both to read and to delete.
     */
    @DELETE("v1/cards/{registrationId}")
    Observable<RemoveCardResponse> removeCard(@Path("registrationId") String registrationId);

}
