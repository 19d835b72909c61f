/*
 * Provides Retrofit calls for a driver's parking sessions on an entity. It lists and loads
 * sessions by the driver's authHash and fetches parking payment methods. Per street, it
 * calculates, creates, starts, renews and stops sessions, and a PUT updates a session's payment
 * state. Every method returns an Observable, so no request is sent until a subscriber arrives.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.requests.parking.CalculateParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingForClientRequest;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.RenewParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.StartParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.UpdateParkingPaymentRequest;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.parking.CalculateParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.LoadParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.StopParkingResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ParkingService {

    /**
     * Query parameters are appended in declaration order and null strings are dropped. For
     * example, entityId 5, authHash abc, null fillCollections, limit 10, skip 20 and isMerchant
     * false give /entities/5/drivers/abc/parkings?limit=10&skip=20&merchantParkings=false.
     */
    @GET("/entities/{entityId}/drivers/{authHash}/parkings")
    Observable<PaginationResponse<LoadParkingResponse>> loadAll(@Path("entityId") int entityId, @Path("authHash") String authHash,
                                                                @Query("fillCollections") String fillCollections, @Query("limit") int limit, @Query("skip") int skip, @Query("merchantParkings") boolean isMerchant);

    /**
     * The active filter is fixed in the path string, so the dynamic queries follow it.
     * loadAllInactive below is identical except that it uses active=false.
     */
    @GET("/entities/{entityId}/drivers/{authHash}/parkings?active=true")
    Observable<PaginationResponse<LoadParkingResponse>> loadAllActive(@Path("entityId") int entityId, @Path("authHash") String authHash,
                                                                      @Query("fillCollections") String fillCollections, @Query("limit") int limit, @Query("skip") int skip, @Query("merchantParkings") boolean isMerchant);

    @GET("/entities/{entityId}/drivers/{authHash}/parkings?active=false")
    Observable<PaginationResponse<LoadParkingResponse>> loadAllInactive(@Path("entityId") int entityId, @Path("authHash") String authHash,
                                                                        @Query("fillCollections") String fillCollections, @Query("limit") int limit, @Query("skip") int skip, @Query("merchantParkings") boolean isMerchant);

    @GET("/entities/{entityId}/drivers/{authHash}/parkings/{parkingId}")
    Observable<LoadParkingResponse> load(@Path("entityId") int entityId, @Path("authHash") String authHash, @Path("parkingId") int parkingId,
                                         @Query("fillCollections") String fillCollections);

    /**
     * noLimit=1 is fixed in the path, so this call takes no skip or limit, and the lang query is
     * appended after it.
     */
    @GET("/entities/{entityId}/payments/parkingMethods?noLimit=1")
    Observable<PaginationResponse<PaymentTypeACO>> paymentMethods(@Path("entityId") int entityId, @Query("lang") String lang);

    /**
     * Stopping is a GET that needs the street id as well as the parking id. This differs from
     * load, which reaches a parking through the driver's authHash.
     */
    @GET("/entities/{entityId}/streets/{streetId}/parkings/{parkingId}/stop")
    Observable<StopParkingResponse> stop(@Path("entityId") int entityId,@Path("streetId") int streetId, @Path("parkingId") int parkingId);

    @POST("/entities/{entityId}/streets/{streetId}/parkings/calculate")
    Observable<CalculateParkingResponse> calculate(@Path("entityId") int entityId, @Path("streetId") int streetId, @Body CalculateParkingRequest calculateParkingRequest);

    /**
     * create and createForClient share this path and HTTP method. Only the serialized request body
     * differs between the two calls.
     */
    @POST("/entities/{entityId}/streets/{streetId}/parkings")
    Observable<SaveParkingResponse> create(@Path("entityId") int entityId, @Path("streetId") int streetId,@Body CreateParkingRequest createParkingRequest);

    @POST("/entities/{entityId}/streets/{streetId}/parkings")
    Observable<SaveParkingResponse> createForClient(@Path("entityId") int entityId, @Path("streetId") int streetId,@Body CreateParkingForClientRequest createParkingRequest);

    /**
     * Renewal posts to the existing parking's own URL, one segment below the create path, with a
     * RenewParkingRequest body.
     */
    @POST("/entities/{entityId}/streets/{streetId}/parkings/{parkingId}")
    Observable<SaveParkingResponse> renew(@Path("entityId") int entityId, @Path("streetId") int streetId, @Path("parkingId") int parkingId, @Body RenewParkingRequest request);

    @POST("/entities/{entityId}/streets/{streetId}/parkings/start")
    Observable<SaveParkingResponse> start(@Path("entityId") int entityId, @Path("streetId") int streetId, @Body StartParkingRequest startParkingRequest);

    /**
     * Unlike the street-scoped calls, the payment state update addresses the parking directly
     * under the entity and replies with a SaveResponse.
     */
    @PUT("/entities/{entityId}/parkings/{parkingId}")
    Observable<SaveResponse> updateState(@Path("entityId") int entityId, @Path("parkingId") int parkingId, @Body UpdateParkingPaymentRequest request);
}
