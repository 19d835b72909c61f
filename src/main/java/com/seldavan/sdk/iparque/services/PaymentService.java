package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.payment.ATMPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.BankTransferPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.PaymentACO;
import com.seldavan.sdk.iparque.requests.payment.GenerateBalancePaymentRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Serviço responsavel pelas operacoes relacionadas aos pagamentos e carregamentos de saldo
 */
public interface PaymentService {

    /**
     * Devolve um objeto contendo os dados de um pagamento realizado.
     *
     * @param entityId  o id da entidade proprietaria do pagamento
     * @param paymentId o id do pagamento a devolver
     * @return {@link PaymentACO}
     */
    @GET("/entities/{entityId}/payments/{paymentId}?invoice=true")
    Observable<PaymentACO> loadPayment(@Path("entityId") int entityId, @Path("paymentId") int paymentId,
                                       @Query("lang") String lang);

    /**
     * Realiza um pedido de efetuar um recarregamento de saldo. Caso o pedido seja valido devolve
     * o objecto {@link SaveResponse}
     *
     * @param entityId o id da entidade proprietaria
     * @param authHash o token de acesso do utilizador
     * @param body     um objeto contendo os dados para o recarregamento
     * @return {@link SaveResponse}
     */
    @POST("/entities/{entityId}/drivers/{authHash}/payments/generateBalance")
    Observable<SaveResponse> generateBalancePayment(@Path("entityId") int entityId, @Path("authHash") String authHash,
                                                    @Body GenerateBalancePaymentRequest body);

    /**
     * Devolve um objeto contendo os dados necessarios para concretizar um recarregamento de saldo
     * por referencia bancaria a partir de um terminal automatico.
     *
     * @param entityId  o id da entidade proprietaria do pagamento
     * @param authHash  o token de acesso do utilizador
     * @param paymentId o id do recarregamento
     * @return {@link ATMPaymentTypeDetailsACO}
     */
    @GET("/entities/{entityId}/drivers/{authHash}/payments/balance/{paymentId}")
    Observable<ATMPaymentTypeDetailsACO> getDriverBalanceATMPayment(@Path("entityId") int entityId, @Path("authHash")
    String authHash, @Path("paymentId") int paymentId);

    /**
     * Devolve um objeto contendo os dados necessarios para concretizar um recarregamento de saldo
     * por referencia bancaria.
     *
     * @param entityId  o id da entidade proprietaria do pagamento
     * @param authHash  o token de acesso do utilizador
     * @param paymentId o id do recarregamento
     * @return {@link BankTransferPaymentTypeDetailsACO}
     */
    @GET("/entities/{entityId}/drivers/{authHash}/payments/balance/{paymentId}")
    Observable<BankTransferPaymentTypeDetailsACO> getDriverBalanceBankTransferPayment(@Path("entityId") int entityId, @Path("authHash")
    String authHash, @Path("paymentId") int paymentId);

    /**
     * Cancela um recarregamento pendente por uma referencia bancaria.
     *
     * @param entityId  o id da entidade proprietaria
     * @param authHash  o token de acesso do utilizador
     * @param paymentId o id do pagamento a cancelar
     * @return {@link Object}
     */
    @DELETE("/entities/{entityId}/drivers/{authHash}/payments/balance/{paymentId}")
    Observable<Object> cancelBalancePayment(@Path("entityId") int entityId, @Path("authHash") String authHash, @Path("paymentId") int paymentId);

}
