package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.DriverEntityACO;
import com.seldavan.sdk.iparque.models.KeyValueConfigACO;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.benefit.BenefitResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints for a driver's entities and for entity-level data. Every method returns an
 * Observable, so no request is sent until it is subscribed.
 */
public interface EntityService {

    /**
     * Función para obtener los beneficios de un vehículo por su matrícula en una entidad.
     * WS Description: Obtiene los beneficios de estacionamiento del vehículo.
     * URL Structure: /entities/{entityId}/vehicles/{licensePlate}/benefits
     *
     * @param entityId         The entity's ID.
     * @param licensePlate     The vehicle's license plate.
     * @param streetId         The street's ID.
     * @param parkingMethodId  The parking's method ID.
     * @param date             The date.
     * @return an Observable with a {@link PaginationResponse} of {@link BenefitResponse} to be consumed.
     */
    @GET("/entities/{entityId}/vehicles/{licensePlate}/benefits?fillCollections=all")
    Observable<PaginationResponse<BenefitResponse>> getParkingBenefits(@Path("entityId") int entityId, @Path("licensePlate") String licensePlate, @Query("streetId") int streetId, @Query("parkingMethodId") int parkingMethodId, @Query("date") String date);

    /**
     * Función para obtener los datos de todas las entidades relacionadas con el driver especificado.
     * WS Description: Obtiene todas las entidades relacionadas a un driver.
     * URL Structure: /drivers/{authHash}/entities?mobile=true&noLimit=true
     *
     * @param authHash Authorization token related to a specific driver.
     * @return an Observable with a {@link PaginationResponse} of {@link DriverEntityACO} to be consumed.
     */
    @GET("/drivers/{authHash}/entities?mobile=true&noLimit=true")
    Observable<PaginationResponse<DriverEntityACO>> loadAll(@Path("authHash") String authHash);


    /**
     * Función para obtener los datos de todas las entidades relacionadas con el driver especificado.
     * WS Description: Obtiene todas las entidades relacionadas a un driver.
     * URL Structure: /drivers/{authHash}/entities?mobile=true
     *
     * @param authHash Authorization token related to a specific driver.
     * @param limit    The limit that will be applied to the query.
     * @param skip     The skip that will be applied to the query.
     * @return an Observable with a {@link PaginationResponse} of {@link DriverEntityACO} to be consumed.
     */
    @GET("/drivers/{authHash}/entities?mobile=true")
    Observable<PaginationResponse<DriverEntityACO>> loadAll(@Path("authHash") String authHash, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Función para cargar una entidad por su ID.
     *
     * @param authHash   Authorization token related to a specific driver.
     * @param entityId   Búsqueda por ID de la entidad.
     * @return an Observable with a {@link DriverEntityACO} to be consumed.
     */
    @GET("/drivers/{authHash}/entities/{entityId}?mobile=true")
    Observable<DriverEntityACO> loadEntity(@Path("authHash") String authHash, @Path("entityId") int entityId);

    /**
     * Función para obtener todas las integraciones PayPay de una entidad.
     * WS Description: Se obtiene el listado de integraciones PayPay de la entidad para la app indicada.
     * URL Structure: /entities/{entityId}/paypay/integrations?noLimit=true
     *  @param entityId   ID of the entity related to the integrations to be searched.
     * @param appId      The app's ID.
     */
    @GET("/entities/{entityId}/paypay/integrations?noLimit=true")
    Observable<PaginationResponse<PayPayIntegration>> loadAllPayPayIntegrations(@Path("entityId") int entityId, @Query("appId") int appId);


    /**
     * Función para obtener la configuración de la entidad.
     * @return an Observable with a {@link PaginationResponse} of {@link KeyValueConfigACO} to be consumed.
     **/
    @GET("/entities/{entityId}/configs")
    Observable<PaginationResponse<KeyValueConfigACO>> loadConfigs(@Path("entityId") int entityId, @Query("limit") int limit, @Query("config") String config);

    /**
     * Función para obtener las entidades del driver con sus ciudades.
     * @return an Observable with a {@link PaginationResponse} of {@link DriverEntityACO} to be consumed.
     **/
    @GET("/drivers/{authHash}/entities?mobile=true&noLimit=true&cities=true")
    Observable<PaginationResponse<DriverEntityACO>> loadEntityCities(@Path("authHash") String authHash);

    /**
     * Función para obtener la aprovación de la lpn por un tiempo determinado
     * @return a Observable with a {@link SuccessResponse} to be consumed.
     **/
    @GET("/entities/{entityId}/fees/{feeId}/approval")
    Observable<SuccessResponse> verifyLicensePlateApprovalForFee(@Path("entityId") int entityId, @Path("feeId") int feeId, @Query("streetSectionId") int streetId, @Query("licensePlate") String licensePlate);

}
