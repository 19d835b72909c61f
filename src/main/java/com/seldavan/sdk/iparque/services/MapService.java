package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.location.MapStreetACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * The fixed query always asks for paid streets only, unpaged, with encoded paths and all
 * collections filled.
 */
public interface MapService {

     /**
     * Devolve uma lista de {@link MapStreetACO} paginada e sem limite, filtrando apenas as streets com opcao de estacionamento pago ativa
     *
     * @param entityId
     * @return {@link PaginationResponse<MapStreetACO>}
     */
    @GET("/entities/{entityId}/streets?paid=true&noLimit=true&getPath=true&encodePath=true&fillCollections=all")
    Observable<PaginationResponse<MapStreetACO>> loadAllMapStreets(@Path("entityId") int entityId);

    /**
     * Retrofit omits null query values, so a null cacheDate and sortBy give the same request as
     * the overload above.
     */
    @GET("/entities/{entityId}/streets?paid=true&noLimit=true&getPath=true&encodePath=true&fillCollections=all")
    Observable<PaginationResponse<MapStreetACO>> loadAllMapStreets(@Path("entityId") int entityId,
                                                                   @Query("cacheDate") String cacheDate,
                                                                   @Query("sortBy") String sortBy);

}
