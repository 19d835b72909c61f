/*
 * Declares the Retrofit 1 HTTP calls a machine makes: it uploads parkings, box reports and
 * collections, maintenance reports, logs and sensor readings, syncs configuration, fetches and
 * confirms firmware files, pays notices, loads and counts ads, consumes vouchers and buys bus
 * tickets. Each call uses one of three styles. A plain return type runs the request on the calling
 * thread and throws on failure. A trailing Callback makes the method void and delivers the result
 * asynchronously. An Observable sends the request only once it is subscribed.
 */
package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.MaintenanceReportACO;
import com.seldavan.sdk.iparque.models.TestACO;
import com.seldavan.sdk.iparque.models.collection.BoxCollectionACO;
import com.seldavan.sdk.iparque.models.collection.BoxReportACO;
import com.seldavan.sdk.iparque.models.log.MachineLogACO;
import com.seldavan.sdk.iparque.models.parking.ParkingACO;
import com.seldavan.sdk.iparque.models.sensing.SensorReadingACO;
import com.seldavan.sdk.iparque.requests.AdsImpressionsRequest;
import com.seldavan.sdk.iparque.requests.BusTicketRequest;
import com.seldavan.sdk.iparque.requests.ConfigurationSyncRequest;
import com.seldavan.sdk.iparque.requests.payment.ParkingMeterNoticePaymentRequest;
import com.seldavan.sdk.iparque.requests.update.NotifyHashUpdateConfirmationRequest;
import com.seldavan.sdk.iparque.responses.AdsResponse;
import com.seldavan.sdk.iparque.responses.BatchResponse;
import com.seldavan.sdk.iparque.responses.ConfigExportResponse;
import com.seldavan.sdk.iparque.responses.ConfigurationSyncResponse;
import com.seldavan.sdk.iparque.responses.ConfigurationSyncStatus;
import com.seldavan.sdk.iparque.responses.DataResponseSuccess;
import com.seldavan.sdk.iparque.responses.ErrorSuccessResponse;
import com.seldavan.sdk.iparque.responses.FirmwareUpdateResponse;
import com.seldavan.sdk.iparque.responses.NotifyHashUpdateResponse;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

import rx.Observable;

/**
 * Serviço responsavel pelas operacoes relacionadas a parquimetros
 */
public interface MachineService {

    // -> Parkings
    @POST("/parkings")
    DataResponseSuccess postParking(@Body ParkingACO parkingACO);

    /**
     * This sends the same request as the blocking form above. Because the last parameter is a
     * Callback, Retrofit returns at once and reports success or failure through it instead of
     * blocking.
     */
    @POST("/parkings")
    void postParking(@Body ParkingACO parkingACO, Callback<DataResponseSuccess> callback);

    /**
     * The static batch flag is appended to the query string with no value. The whole list is
     * serialized as one request body, and the reply is a list of BatchResponse.
     */
    @POST("/parkings/?batch")
    List<BatchResponse> postParkings(@Body List<ParkingACO> parkingACOList);

    @POST("/parkings/?batch")
    void postParkings(@Body List<ParkingACO> parkingACO, Callback<List<BatchResponse>> callback);

    // -> Vouchers
    @POST("/vouchers/{voucherUid}/consume")
    Observable<SuccessResponse> consumeVoucher(@Path("voucherUid") String voucherUid, @Body String boxId);

    // -> Boxes
    @POST("/boxReports")
    DataResponseSuccess postBoxReport(@Body BoxReportACO boxReportACO);

    /**
     * Box reports and box collections repeat the parkings pattern. Each resource has a single POST
     * and a batch POST to the same path plus the batch flag, and each is offered both blocking and
     * with a Callback.
     */
    @POST("/boxReports")
    void postBoxReport(@Body BoxReportACO boxReportACO, Callback<DataResponseSuccess> callback);

    @POST("/boxReports/?batch")
    List<BatchResponse> postBoxReportBatch(@Body List<BoxReportACO> boxReportACO);

    @POST("/boxReports/?batch")
    void postBoxReportBatch(@Body List<BoxReportACO> boxReportACO, Callback<List<BatchResponse>> callback);

    @POST("/boxCollections")
    DataResponseSuccess postBoxCollection(@Body BoxCollectionACO boxCollectionACO);

    @POST("/boxCollections")
    void postBoxCollection(@Body BoxCollectionACO boxCollectionACO, Callback<DataResponseSuccess> callback);

    @POST("/boxCollections/?batch")
    List<BatchResponse> postBoxCollectionsBatch(@Body List<BoxCollectionACO> boxCollectionACO);

    @POST("/boxCollections/?batch")
    void postBoxCollectionsBatch(@Body List<BoxCollectionACO> boxCollectionACO, Callback<List<BatchResponse>> callback);

    // -> Maintenance
    @POST("/maintenances/?batch")
    List<BatchResponse> postMaintenanceReport(@Body List<MaintenanceReportACO> maintenanceReportACO);

    // -> Logs
    @POST("/devLogs")
    ErrorSuccessResponse postLogsDev(@Body List<MachineLogACO> machineLogACO);

    /**
     * Developer and event logs take a list even in their single-call form, so one request can
     * carry several entries. Both return ErrorSuccessResponse rather than a list of batch results.
     */
    @POST("/devLogs")
    void postLogsDev(@Body List<MachineLogACO> machineLogACO, Callback<ErrorSuccessResponse> callback);

    @POST("/eventLogs/")
    ErrorSuccessResponse postLogsEvent(@Body List<MachineLogACO> machineLogACO);

    @POST("/eventLogs/")
    void postLogsEvent(@Body List<MachineLogACO> machineLogACO, Callback<ErrorSuccessResponse> callback);

    // -> Sensors
    @POST("/sensors/")
    ErrorSuccessResponse postSensorReadings(@Body List<SensorReadingACO> sensorReadingACO);

    @POST("/sensors/")
    void postSensorReadings(@Body List<SensorReadingACO> sensorReadingACO, Callback<ErrorSuccessResponse> callback);

    // -> Configuration
    @POST("/config/sync")
    Observable<ConfigurationSyncResponse> postConfigurationSyncInformation(@Body ConfigurationSyncRequest request);

    /**
     * The static mode=export query comes first and v is appended after it. For example, machineId
     * 12 with lastStartUpId 3 requests /config/12/?mode=export&v=3.
     */
    @GET("/config/{id}/?mode=export")
    Observable<ConfigExportResponse> getCurrentConfiguration(@Path("id") int machineId, @Query("v") int lastStartUpId);

    // -> Firmware Update
    @GET("/update")
    Observable<FirmwareUpdateResponse> checkForUpdate(@Query("version") String version);

    @Streaming
    @GET("/file/{fileHash}")
    Observable<Response> getFile(@Path("fileHash") String hash);

    @PUT("/update/{fileHash}")
    Observable<NotifyHashUpdateResponse> notifyUpdateCompletion(@Path("fileHash") String hash, @Body NotifyHashUpdateConfirmationRequest body);

    @POST("/notices/{noticeId}/payment")
    Observable<SuccessResponse> parkingmeterNoticePayment(@Path("noticeId") int id, @Body ParkingMeterNoticePaymentRequest request);

    /**
     * This is the blocking twin of the Observable notice payment above, with the identical path
     * and body. The request runs on the calling thread, and a failure is thrown instead of
     * emitted.
     */
    @POST("/notices/{noticeId}/payment")
    SuccessResponse parkingmeterNoticePaymentSyncronous(@Path("noticeId") int id, @Body ParkingMeterNoticePaymentRequest request);

    @GET("/config/sync/")
    Observable<PaginationResponse<ConfigurationSyncStatus>> getConfigurationLastSyncs(@Query("v") int versionId);

    @GET("/ads/")
    PaginationResponse<AdsResponse> getAds();

    @POST("/ads/{id}/visualizations/")
    Observable<SaveResponse> postAdvertisementImpressions(@Path("id") int advertisementId, @Body AdsImpressionsRequest request);

    /**
     * Both test calls hit the same path. This callback form receives the raw Response without
     * conversion, while the blocking form below converts the body to TestACO.
     */
    @GET("/test")
    void testCallback(Callback<Response> cb);

    @GET("/test")
    TestACO test();

    @POST("/bustickets/{tickedId}/purchase")
    Observable<SuccessResponse> purchaseTicket(@Path("tickedId") int tickedId, @Body BusTicketRequest body);
}
