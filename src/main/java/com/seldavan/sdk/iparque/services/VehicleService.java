package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.vehicles.ColorACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleBrandACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleModelACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Callback-only service. Every method returns void and runs asynchronously, so results and errors
 * arrive through Callback.success and Callback.failure rather than as return values or thrown
 * exceptions.
 */
public interface VehicleService {

    /**
     * Devolve os detalhes de uma marca de veiculos
     *
     * @param brandId  o id da marca
     * @param callback o retorno do objeto {@link VehicleBrandACO}
     */
    @GET("/vehicles/brands/{brandId}")
    void getBrand(@Path("brandId") int brandId, Callback<VehicleBrandACO> callback);

    /**
     * Devolve os detalhes de um modelo de um veiculo
     *
     * @param modelId  o id do modelo
     * @param callback o retorno do objeto {@link VehicleModelACO}
     */
    @GET("/vehicles/models/{modelId}")
    void getModel(@Path("modelId") int modelId, Callback<VehicleModelACO> callback);

    /**
     * Lista todas as marcas disponiveis para os veiculos
     *
     * @param brandStateId o id do estado da marca
     * @param callback     o retorno do objeto da pesquisa
     */
    @GET("/vehicles/brands")
    void getBrands(@Query("brandStateId") int brandStateId, Callback<PaginationResponse<VehicleBrandACO>> callback);

    /**
     * Lista os modelos de uma marca de veiculos
     *
     * @param brandId  o id da marca
     * @param callback o retorno do objeto {@link PaginationResponse< VehicleModelACO >}
     */
    @GET("/vehicles/brands/{brandId}/models")
    void getModelsByBrand(@Path("brandId") int brandId, Callback<PaginationResponse<VehicleModelACO>> callback);

    /**
     * Devolve todas as cores possiveis de um veiculo
     *
     * @param callback o retorno do objeto {@link PaginationResponse< ColorACO>}
     */
    @GET("/vehicles/colors")
    void getColors(Callback<PaginationResponse<ColorACO>> callback);

}
