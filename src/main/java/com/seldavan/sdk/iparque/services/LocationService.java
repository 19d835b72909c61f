package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.EntityACO;
import com.seldavan.sdk.iparque.models.KeyValueConfigACO;
import com.seldavan.sdk.iparque.models.location.CityACO;
import com.seldavan.sdk.iparque.models.location.CountryACO;
import com.seldavan.sdk.iparque.models.location.StreetACO;
import com.seldavan.sdk.iparque.models.location.ZoneACO;
import com.seldavan.sdk.iparque.models.location.ZoneStreetACO;
import com.seldavan.sdk.iparque.models.parking.FeeACO;
import com.seldavan.sdk.iparque.models.parking.ScheduleHolidayACO;
import com.seldavan.sdk.iparque.models.parking.ScheduleWeekDayACO;
import com.seldavan.sdk.iparque.models.parking.StreetHolidayACO;
import com.seldavan.sdk.iparque.models.v2.FeeIntervalACO;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.location.LoadExplorationZonesResponse;
import com.seldavan.sdk.iparque.responses.parking.LoadParkingFeesResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints for locations, fees, schedules and holidays. Methods returning Observable
 * send nothing until subscribed. Methods taking a Callback return at once and report through it.
 */
public interface LocationService {

    /**
     * Función para obtener las ciudades paid de una entidad.
     * WS Description: Obtiene las explorations paid de la entidad.
     * URL Structure: /entities/{entityId}/explorations?paid=true
     *
     * @param entityId ID of the entity related to the cities to be searched.
     * @return an Observable with a {@link PaginationResponse} of {@link CityACO} to be consumed.
     */
    @GET("/entities/{entityId}/explorations?paid=true")
    Observable<PaginationResponse<CityACO>> getPaidCities(@Path("entityId") int entityId, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Función para obtener las configuraciones de una entidad.
     * WS Description: Obtiene las configuraciones.
     * URL Structure: /entities/{entityId}/configs
     **/
    @GET("/entities/{entityId}/configs")
    void getConfigurationsByEntity(@Path("entityId") int entityId, Callback<ArrayList<KeyValueConfigACO>> readCallback);

    /**
     * Función para obtener los paises de entidades registradas.
     * WS Description:  Obtiene los paises que han realizado el onboarding.
     * URL Structure: /countries
     *  @param lang The language.
     * @return an Observable with a {@link PaginationResponse} of {@link CountryACO} to be consumed.
     */
    @GET("/countries")
    Observable<PaginationResponse<CountryACO>> getCountries(@Query("lang") String lang);

    /**
     * Función para obtener los datos de una entidad por su ID.
     * @param entityId  ID of the entity to be searched.
     * @param readCallback El callback que obtiene la respuesta del WS.
     */
    @GET("/entities/{entityId}")
    void getEntityById(@Path("entityId") int entityId, Callback<EntityACO> readCallback);

    /**
     * Función para obtener los streets de un zone por ID.
     * WS Description: Los streets son obtenidos por le ID del zone en el que se encuentran.
     * URL Structure: /entities/{entityId}/zones/{zoneId}/streets?paid=true
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param zoneId     ID of the zone related of the streets to be searched.
     */
    @GET("/entities/{entityId}/zones/{zoneId}/streets?paid=true")
    Observable<PaginationResponse<ZoneStreetACO>> getPaidStreetsByZone(@Path("entityId") int entityId, @Path("zoneId") int zoneId, @Query("fillCollections") String fillCollections, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Función para obtener los streets paid de una ciudad.
     * WS Description: Los streets son obtenidos por le ID de la ciudad en el que se encuentran.
     * URL Structure: /entities/{entityId}/explorations/{explorationId}/streets?paid=true
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param cityId     The exploration id.
     */
    @GET("/entities/{entityId}/explorations/{explorationId}/streets?paid=true")
    Observable<PaginationResponse<ZoneStreetACO>> getPaidStreetsByCity(@Path("entityId") int entityId, @Path("explorationId") String cityId, @Query("fillCollections") String fillCollections, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Función para obtener los streets paid de una ciudad.
     * WS Description: Los streets son obtenidos por le ID de la ciudad en el que se encuentran.
     * URL Structure: /entities/{entityId}/explorations/{explorationId}/streets?paid=true
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param cityId     The city's ID.
     */
    @GET("/entities/{entityId}/explorations/{explorationId}/streets?paid=true")
    Observable<PaginationResponse<ZoneStreetACO>> getAllPaidStreetsByCity(@Path("entityId") int entityId, @Path("explorationId") String cityId, @Query("fillCollections") String fillCollections, @Query("noLimit") boolean noLimit);

    /**
     * Función para obtener los zones por ID de la ciudad.
     * WS Description: Los zones son obtenidos por le ID de la ciudad.
     * URL Structure: /entities/{entityId}/explorations/{explorationId}/zones?paid=true
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param cityId     The city's ID.
     */
    @GET("/entities/{entityId}/explorations/{explorationId}/zones?paid=true")
    Observable<PaginationResponse<LoadExplorationZonesResponse>> getPaidZonesByCity(@Path("entityId") int entityId, @Path("explorationId") String cityId, @Query("fillCollections") String fillCollections, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Función para obtener los zones por ID de la ciudad.
     * WS Description: Los zones son obtenidos por le ID de la ciudad.
     * URL Structure: /entities/{entityId}/explorations/{explorationId}/zones?paid=true
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param cityId     The city's ID.
     */
    @GET("/entities/{entityId}/explorations/{explorationId}/zones?paid=true")
    void getPaidZonesByCity(@Path("entityId") int entityId, @Path("explorationId") String cityId, Callback<PaginationResponse<ZoneACO>> readCallback);

    /**
     * Función para obtener un street paid por su ID.
     * WS Description: El street es obtenido por su ID.
     * URL Structure: /entities/{entityId}/streets/{streetId}?paid=true
     *  @param entityId   ID of the entity related to the street to be searched.
     * @param streetId     The street's ID.
     */
    @GET("/entities/{entityId}/streets/{streetId}?paid=true")
    void getPaidStreet(@Path("entityId") int entityId, @Path("streetId") int streetId, Callback<StreetACO> readCallback);

    /**
     * Función para obtener el fee de un street que se pasa.
     * WS Description: Se obtiene el fee de un street acorde a la fecha pasada.
     * URL Structure: /entities/{entityId}/streets/{streetId}/fees
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param streetId     The street's ID.
     */
    @GET("/entities/{entityId}/streets/{streetId}/fees")
    Observable<FeeACO> getStreetFeeByDate(@Path("entityId") int entityId, @Path("streetId") int streetId, @Query("feeTypeId") int parkingMethodId, @Query("startingDate") String date);

    /**
     * Función para obtener los fees de un street que se pasa.
     * WS Description: Se obtiene el fee de un street acorde a la fecha pasada.
     * URL Structure: /entities/{entityId}/streets/{streetId}/fees
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param streetId     The street's ID.
     */
    @GET("/entities/{entityId}/streets/{streetId}/fees")
    Observable<PaginationResponse<FeeIntervalACO>> getStreetFees(@Path("entityId") int entityId, @Path("streetId") int streetId, @Query("parkingFeeMediumTypeId") int parkingMethodId, @Query("currentDate") String currentDate);

    /**
     * Función para obtener los fees de una calle.
     * WS Description: Se obtienen los fees de un street acorde a la fecha pasada.
     * URL Structure: /entities/{entityId}/streets/{streetId}/fees?startingDate={startingDate}
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param streetId     The street's ID.
     * @param date       The current date .
     */
    @GET("/entities/{entityId}/streets/{streetId}/fees")
    Observable<LoadParkingFeesResponse> getStreetFeesByDate(@Path("entityId") int entityId, @Path("streetId") int streetId, @Query("startingDate") String date);

    /**
     * Función para obtener los schedules de un street.
     * WS Description: Se obtiene el schedule de un street acorde a la fecha pasada.
     * URL Structure: /entities/{entityId}/streets/{streetId}/schedule
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param streetId     The street's ID.
     * @param date       The current date.
     */
    @GET("/entities/{entityId}/streets/{streetId}/schedule")
    Observable<PaginationResponse<ScheduleWeekDayACO>> getStreetScheduleByDate(@Path("entityId") int entityId, @Path("streetId") int streetId, @Query("startingDate") String date);

    /**
     * Función para obtener todos los schedules especiales de una entidad
     * WS Description: Se obtiene un listado de schedules especiales de los parqueos de una entidad
     * URL Structure: /entities/{entityId}/explorations/holidays
     *  @param entityId   ID of the entity related to the streets to be searched.
     */
    @GET("/entities/{entityId}/explorations/holidays")
    Observable<PaginationResponse<ScheduleHolidayACO>> getHolidays(@Path("entityId") int entityId);

    /**
     * Función para obtener los holidays de un street.
     * WS Description: Se obtienen los holidays de un street entre las fechas pasadas.
     * URL Structure: /entities/{entityId}/streets/{streetId}/holidays
     *  @param entityId   ID of the entity related to the streets to be searched.
     * @param streetId     The street's ID.
     * @param date       The starting date.
     * @param date2      The ending date.
     * @param type       The holiday type.
     */
    @GET("/entities/{entityId}/streets/{streetId}/holidays")
    Observable<PaginationResponse<StreetHolidayACO>> getStreetHolidays(@Path("entityId") int entityId, @Path("streetId") int streetId, @Query("startingDate") String date, @Query("endingDate") String date2, @Query("type") String type);

}
