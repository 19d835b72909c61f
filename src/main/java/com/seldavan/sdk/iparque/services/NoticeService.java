package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.NoticeACO;
import com.seldavan.sdk.iparque.models.payment.ATMPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.requests.payment.NoticeDriverPaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.NoticePaymentRequest;
import com.seldavan.sdk.iparque.requests.payment.ParkingMeterNoticePaymentRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Serviço responsavel pelas operacoes relacionadas a infracoes
 */
public interface NoticeService {

    /**
     * Devolve uma lista de todas as infracoes do utilizador
     *
     * @param entityId o id da entidade proprietaria
     * @param authHash o token de acesso do utilizador
     * @param skip     o numero de registos a percorrer
     * @param limit    o limite de registos a devolver
     * @return {@link PaginationResponse< NoticeACO >}
     */
    @GET("/entities/{entityId}/drivers/{authToken}/notices")
    Observable<PaginationResponse<NoticeACO>> loadNotices(@Path("entityId") int entityId, @Path("authToken") String authHash,
                                                          @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Devolve uma lista sem limite de todas as infracoes nao pagas do utilizador
     *
     * @param entityId o id da entidade proprietaria
     * @param authHash o token de acesso do utilizador
     * @return {@link PaginationResponse<NoticeACO>}
     */
    @GET("/entities/{entityId}/drivers/{authToken}/notices?unpaid=1&noLimit=true")
    Observable<PaginationResponse<NoticeACO>> loadAllPayableNotices(@Path("entityId") int entityId, @Path("authToken") String authHash);

    /**
     * Devolve uma lista de todas as infracoes nao pagas do utilizador
     *
     * @param entityId o id da entidade proprietaria
     * @param authHash o token de acesso do utilizador
     * @param skip     o numero de registos a percorrer
     * @param limit    o limite de registos a devolver
     * @return {@link PaginationResponse< NoticeACO >}
     */
    @GET("/entities/{entityId}/drivers/{authToken}/notices?unpaid=1")
    Observable<PaginationResponse<NoticeACO>> loadPayableNotices(@Path("entityId") int entityId, @Path("authToken") String authHash,
                                                                 @Query("skip") int skip, @Query("limit") int limit);

    /**
     * Devolve um objeto infracao
     *
     * @param entityId o id da entidade proprietaria
     * @param noticeId o id da infracao
     * @return {@link NoticeACO}
     */
    @GET("/entities/{entityId}/notices/{noticeId}")
    Observable<NoticeACO> loadNoticeDetails(@Path("entityId") int entityId, @Path("noticeId") String noticeId);

    /**
     * Devolve uma lista de metodos de pagamento de uma infracao
     *
     * @param entityId o id da entidade proprietaria
     * @param lang     o ID da lingua
     * @return {@link PaginationResponse<PaymentTypeACO>}
     */
    @GET("/entities/{entityId}/payments/noticesMethods?noLimit=1")
    Observable<PaginationResponse<PaymentTypeACO>> loadNoticePaymentMethods(@Path("entityId") int entityId, @Query("lang") String lang);

    /**
     * Realiza um pedido de efetuar um pagamento associado a infracoes.
     * em caso de sucesso devolve o objecto {@link ATMPaymentTypeDetailsACO}, contendo os dados necessários para efetuar o pagamento.
     *
     * @param entityId o id da entidade proprietaria
     * @param request  um objeto contendo os dados necessários ao pagamento
     * @return {@link ATMPaymentTypeDetailsACO}
     */
    @POST("/entities/{entityId}/notices/payments/generateNoticePayment")
    Observable<ATMPaymentTypeDetailsACO> atmNoticePayment(@Path("entityId") int entityId, @Body NoticePaymentRequest request);


    /**
     * Entity-scoped payment of one notice by a parking meter, returning a NoticeACO. The noticeId
     * is an int here, while loadNoticeDetails takes it as a String. The request is only sent when
     * the Observable is subscribed, and each further subscription sends the POST again, so a retry
     * or a second subscriber can repeat the payment.
     */
    @POST("/entities/{entityId}/notices/{noticeId}/payment")
    Observable<NoticeACO> parkingmeterNoticePayment(@Path("entityId") int entityId, @Path("noticeId") int noticeId, @Body ParkingMeterNoticePaymentRequest request);

    /**
     * Realiza um pagamento associado a infracoes com o saldo do utilizador.
     *
     * @param entityId o id da entidade proprietaria
     * @param driverId o token de acesso do utilizador
     * @param request  um objeto contendo os dados necessários ao pagamento
     * @return {@link SuccessResponse}
     */
    @POST("/entities/{entityId}/drivers/{driverId}/notices/paymentWithBalance")
    Observable<SuccessResponse> balanceNoticePayment(@Path("entityId") int entityId, @Path("driverId") String driverId, @Body NoticeDriverPaymentRequest request);

}
