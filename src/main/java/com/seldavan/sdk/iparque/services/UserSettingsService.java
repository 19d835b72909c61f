package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.settings.UserSettingACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.utils.UserSettingRequest;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * Serviço responsavel pelas operacoes relacionadas as definicoes de utilizador
 */
public interface UserSettingsService {

    /**
     * Devolve uma lista do objectos {@link UserSettingACO} do utilizador
     *
     * @param authHash o token de acesso do utilizador
     * @return {@link PaginationResponse< UserSettingACO >}
     */
    @GET("/drivers/{authHash}/settings")
    Observable<PaginationResponse<UserSettingACO>> getAllSettings(@Path("authHash") String authHash);

    /**
     * Define/altera uma definicao do utilizador
     *
     * @param authHash o token de acesso do utilizador
     * @param body     um objecto contendo os dados da definicao
     * @return {@link SuccessResponse}
     */
    @POST("/drivers/{authHash}/settings")
    Observable<SuccessResponse> setSetting(@Path("authHash") String authHash, @Body UserSettingRequest body);

}
