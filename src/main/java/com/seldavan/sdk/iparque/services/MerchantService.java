package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.merchant.MerchantACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Serviço responsavel pelas operacoes relacionadas a comercios
 */
public interface MerchantService {

    /**
     * Devolve uma lista de merchants pertencentes a um utilizador
     *
     * @param userId o id do utilizador proprietario
     * @return {@link com.seldavan.sdk.iparque.responses.PaginationResponse<MerchantACO>}
     */
    @GET("/merchants/fromUser/{userId}")
    Observable<PaginationResponse<MerchantACO>> getUserMerchants(@Query("entityId") int entityId, @Path("userId") int userId);

}
