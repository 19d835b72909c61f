package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.voucher.VoucherModelACO;
import com.seldavan.sdk.iparque.models.voucher.VoucherTypeACO;
import com.seldavan.sdk.iparque.requests.voucher.AssignInstantVoucherRequest;
import com.seldavan.sdk.iparque.requests.voucher.AssignVoucherRequest;
import com.seldavan.sdk.iparque.requests.voucher.CancelVoucherRequest;
import com.seldavan.sdk.iparque.requests.voucher.GenerateVoucherRequest;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.VoucherGenerateResponse;
import com.seldavan.sdk.iparque.responses.VoucherResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Serviço responsavel pelas operacoes relacionadas a senhas
 */
public interface VoucherService {

    /**
     * Devolve os detalhes de uma senha
     *
     * @param voucherUid o id da senha
     * @return {@link VoucherResponse}
     */
    @GET("/vouchers/{voucherUid}/")
    Observable<VoucherResponse> voucherDetails(@Path("voucherUid") String voucherUid);

    /**
     * Devolve uma lista de todos os tipos existentes de senhas
     *
     * @return {@link PaginationResponse<VoucherTypeACO>}
     */
    @GET("/vouchers/types")
    Observable<PaginationResponse<VoucherTypeACO>> loadTypes();

    /**
     * Devolve uma lista de todos os modelos em que e possivel gerar uma senha
     *
     * @param userId   o id do utilizador responsavel pelo pedido
     * @param typeId   o id do tipo de senha para filtrar a pesquisa
     * @return {@link PaginationResponse<VoucherModelACO>}
     */
    @GET("/vouchers/models")
    Observable<PaginationResponse<VoucherModelACO>> loadAllModels(@Query("typeId") int typeId, @Query("userId") int userId);

    /**
     * Devolve uma lista de todos os modelos em que e possivel gerar uma senha de um merchant
     *
     * @param merchantId o id do merchant a que o modelo obrigatoriamente pertence
     * @param typeId     o id do tipo de senha para filtrar a pesquisa
     * @param userId     o id do utilizador responsavel pelo pedido
     * @return {@link PaginationResponse<VoucherModelACO>}
     */
    @GET("/merchants/{merchantId}/vouchers/models")
    Observable<PaginationResponse<VoucherModelACO>> loadModels(@Path("merchantId") int merchantId, @Query("typeId") int typeId, @Query("userId") int userId);

    /**
     * Checkar disponibilidade de um modelo de senha
     *
     * @param entityId o id da entidade responsavel pelo pedido
     * @param modelId  o id do modelo
     */
    @GET("/entities/{entityId}/vouchers/models/{modelId}/test")
    Observable<SuccessResponse> checkModelAvailability(@Path("entityId") int entityId, @Path("modelId") int modelId);

    /**
     * Gera uma senha valida de um modelo
     *
     * @param entityId   o id da entidade responsavel pelo pedido
     * @param merchantId o id do merchant proprietario do modelo
     * @param body       objeto contendo os dados para a geracao da senha
     * @return {@link VoucherGenerateResponse}
     */
    @POST("/entities/{entityId}/merchants/{merchantId}/vouchers")
    Observable<VoucherGenerateResponse> generateInstantVoucher(@Path("entityId") int entityId, @Path("merchantId") int merchantId, @Body GenerateVoucherRequest body);

    /**
     * Associa uma senha a um cliente
     *
     * @param entityId o id da entidade responsavel pelo pedido
     * @param authHash o token de acesso do utilizador
     * @param body     objeto contendo o id da senha a associar
     * @return {@link SaveResponse}
     */
    @POST("/entities/{entityId}/drivers/{authHash}/vouchers")
    Observable<SaveResponse> assignVoucher(@Path("entityId") int entityId, @Path("authHash") String authHash, @Body AssignVoucherRequest body);

    /**
     * Associa ao cliente uma senha criada automaticamente
     *
     * @param entityId o id da entidade responsavel pelo pedido
     * @param authHash o token de acesso do utilizador
     * @param body     objeto contendo os dados para associar a partir de uma criacao instantanea de uma senha
     * @return {@link SaveResponse}
     */
    @POST("/entities/{entityId}/drivers/{authHash}/vouchers")
    Observable<SaveResponse> assignInstantVoucher(@Path("entityId") int entityId, @Path("authHash") String authHash,
                                                                      @Body AssignInstantVoucherRequest body);

    /**
     * Cancela uma senha
     *
     * @param entityId   o id da entidade responsavel pelo pedido
     * @param voucherUid o id da senha
     * @return {@link DeleteResponse}
     */
    @POST("/entities/{entityId}/vouchers/{voucherUid}/cancel")
    Observable<DeleteResponse> cancelVoucher(@Path("entityId") int entityId, @Path("voucherUid") String voucherUid, @Body CancelVoucherRequest body);
}
