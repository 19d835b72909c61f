package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.models.DriverEntityACO;
import com.seldavan.sdk.iparque.models.driver.ContractACO;
import com.seldavan.sdk.iparque.models.driver.DriverACO;
import com.seldavan.sdk.iparque.models.payment.BalanceTransactionRecordACO;
import com.seldavan.sdk.iparque.models.payment.PaymentRecordACO;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.models.vehicles.ParkingVehicleACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleParkingsACO;
import com.seldavan.sdk.iparque.requests.ResentActivationEmailRequest;
import com.seldavan.sdk.iparque.requests.driver.AcceptContractRequest;
import com.seldavan.sdk.iparque.requests.driver.ActivateDriverRequest;
import com.seldavan.sdk.iparque.requests.driver.AuthenticationRequest;
import com.seldavan.sdk.iparque.requests.driver.ChangeDriverPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.CreateDriverRequest;
import com.seldavan.sdk.iparque.requests.driver.CreditBalanceRequest;
import com.seldavan.sdk.iparque.requests.driver.LoginRequest;
import com.seldavan.sdk.iparque.requests.driver.NotificationTokenRequest;
import com.seldavan.sdk.iparque.requests.driver.RecoverPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.ResetPasswordRequest;
import com.seldavan.sdk.iparque.requests.driver.SaveDriverInformationRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialCreateRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialLoginRequest;
import com.seldavan.sdk.iparque.requests.driver.UpdateDefaultEntityRequest;
import com.seldavan.sdk.iparque.requests.payment.PendingTransaction;
import com.seldavan.sdk.iparque.requests.vehicle.DuaVehicleRequest;
import com.seldavan.sdk.iparque.requests.vehicle.SaveVehicleRequest;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveEmailResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.seldavan.sdk.iparque.responses.driver.AuthenticationResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverEmailResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.seldavan.sdk.iparque.responses.driver.DriverResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;
import com.seldavan.sdk.iparque.responses.driver.VehicleDiscountsResponse;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints for driver accounts, vehicles, balances and payments. Most calls name the
 * driver through authHash in the path. A null path value makes the call fail without sending a
 * request, and path values are URL-encoded.
 */
public interface DriverService {

    /**
     * Activate driver account
     *
     * @param activateDriverRequest Request with the information needed to activate the driver.
     * @return an Observable with a {@link DriverResponse} to be consumed.
     */
    @POST("/drivers/activate")
    Observable<DriverResponse> activate(@Body ActivateDriverRequest activateDriverRequest);

    /**
     * Function to update a driver data.
     * WS Description: The WS update the driver with the given Auth Hash with the new driver information.
     * URL Structure: /drivers/{authHash}
     *
     * @param authHash         Authorization token related to a specific driver.
     * @param saveDriverRequest The Driver data to be saved.
     * @return an Observable with a {@link SaveResponse} to be consumed.
     */
    @PUT("/drivers/{authHash}")
    Observable<SaveResponse> saveDriver(@Path("authHash") String authHash, @Body SaveDriverInformationRequest saveDriverRequest);

    /**
     * The path carries only the entity id and no driver hash. Anything else the server needs has
     * to come from CreditBalanceRequest.
     */
    @POST("/entities/{entityId}/payments/balance")
    Observable<SuccessResponse> creditBalance(@Path("entityId") int entityId, @Body CreditBalanceRequest creditBalanceRequest);

    /**
     * Uses the same entity-scoped payments path as creditBalance, under /pending, with a
     * PendingTransaction body.
     */
    @POST("/entities/{entityId}/payments/pending")
    Observable<SuccessResponse> addPendingTransaction(@Path("entityId") int entityId, @Body PendingTransaction pendingTransaction);

    /**
     * The response is a raw JsonObject with no model mapping. Callers read fields by name, so a
     * change in the response shape is not caught when parsing.
     */
    @GET("/drivers/{authHash}/export")
    Observable<JsonObject> getExportableData(@Path("authHash") String authHash);

    /**
     * DELETE cannot carry a body in this client, so the contract to refuse travels as the
     * contractId query parameter, filled from driverContractId.
     */
    @DELETE("/drivers/{authHash}/contracts")
    Observable<SuccessResponse> refuseContract(@Path("authHash") String authHash, @Query("contractId") int driverContractId);

    /**
     * Accepting posts to the same path that refuseContract deletes on. Here the contract travels
     * in AcceptContractRequest instead of the query.
     */
    @POST("/drivers/{authHash}/contracts")
    Observable<SuccessResponse> acceptContract(@Path("authHash") String authHash, @Body AcceptContractRequest request);

    /**
     * Keys the driver by driverId and entityId instead of authHash. driverId is a String path
     * segment and is URL-encoded like the hash.
     */
    @POST("/drivers/{driverId}/entities/{entityId}/contracts")
    Observable<SuccessResponse> acceptContractByEntity(@Path("driverId") String driverId, @Path("entityId") int entityId, @Body AcceptContractRequest request);

    /**
     * The token goes in the body here. disableNotificationToken puts the same token in the path
     * instead, where it is URL-encoded.
     */
    @POST("/drivers/{authHash}/notificationToken")
    Observable<SuccessResponse> setNotificationToken(@Path("authHash") String authHash, @Body NotificationTokenRequest notificationTokenRequest);

    /**
     * Function to disable a driver notification token.
     * WS Description: The WS disable the given notification token related with the given Auth Hash.
     * URL Structure: /drivers/{authHash}/notificationToken/{firebaseToken}
     *
     * @param authHash        Authorization token related to a specific driver.
     * @param firebaseToken The Driver Notification token.
     * @return an Observable with a {@link SuccessResponse} to be consumed.
     */
    @DELETE("/drivers/{authHash}/notificationToken/{firebaseToken}")
    Observable<SuccessResponse> disableNotificationToken(@Path("authHash") String authHash, @Path("firebaseToken") String firebaseToken);

    /**
     * Function to change a driver password.
     * WS Description: The WS  receives the new driver password and updates the driver's data.
     * URL Structure: /drivers/{authHash}/changePassword
     *
     * @param authHash              Authorization token related to a specific driver.
     * @param changePasswordRequest The change password driver request
     * @return an Observable with a {@link LoginResponse} to be consumed.
     */
    @POST("/drivers/{authHash}/changePassword")
    Observable<LoginResponse> changePassword(@Path("authHash") String authHash, @Body ChangeDriverPasswordRequest changePasswordRequest);

    /**
     * lang is a String, so passing null leaves it out of the query and only entityId selects the
     * methods.
     */
    @GET("/entities/{entityId}/payments/balanceMethods")
    Observable<PaginationResponse<PaymentTypeACO>> getPaymentMethods(@Path("entityId") int entityId, @Query("lang") String lang);

    /**
     * Needs no authHash, unlike most calls in this interface.
     */
    @POST("/drivers/login")
    Observable<LoginResponse> login(@Body LoginRequest loginRequest);

    /**
     * socialNetwork goes in the query string and the credentials go in the body. createSocial uses
     * the same query name.
     */
    @POST("/drivers/loginSocial")
    Observable<LoginResponse> loginSocial(@Query("socialNetwork") String socialNetwork, @Body SocialLoginRequest socialLoginRequest);

    /**
     * The static information=true is always sent, and lang and fillCollections are appended after
     * it, for example /drivers/abc?information=true&lang=pt&fillCollections=all. A null value
     * drops that key.
     */
    @GET("/drivers/{authHash}?information=true")
    Observable<DriverInformationResponse> getDriverInformation(@Path("authHash") String authHash, @Query("lang") String lang, @Query("fillCollections") String fillCollections);

    /**
     * No driver is named in the path, so this contract can be loaded without an authHash.
     */
    @GET("/drivers/contracts")
    Observable<ContractACO> getSignUpContract(@Query("lang") String lang);

    /**
     * Send the recover password email
     *
     * @param recoverPasswordRequest Recover password request
     * @return an Observable with a {@link DriverEmailResponse} to be consumed.
     */
    @POST("/drivers/recoverPassword")
    Observable<DriverEmailResponse> recoverPassword(@Body RecoverPasswordRequest recoverPasswordRequest, @Query("lang") String lang);

    /**
     * Send a new activation email
     *
     * @param resentActivationEmailRequest Resend activation email request
     * @return an Observable with a {@link DriverEmailResponse} to be consumed.
     */
    @POST("/drivers/resendActivationEmail")
    Observable<DriverEmailResponse> resendActivationEmail(@Body ResentActivationEmailRequest resentActivationEmailRequest, @Query("lang") String lang);

    /**
     * Like activate and login, this takes no authHash.
     */
    @POST("/drivers/resetPassword")
    Observable<DriverResponse> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    /**
     * Looks the driver up by uid within one entity. A null uid drops the uid key from the query
     * altogether.
     */
    @GET("/entities/{entityId}/drivers")
    Observable<DriverACO> getDriver(@Path("entityId") int entityId, @Query("uid") String uid);

    /**
     * streetId, parkingMethodId, limit and skip are ints and are always sent. For example,
     * limit=20 with skip=40 requests the third block of 20 benefits. licensePlate is URL-encoded
     * into the path.
     */
    @GET("/entities/{entityId}/vehicles/{licensePlate}/benefits")
    Observable<PaginationResponse<Benefit>> getBenefits(@Path("entityId") int entityId, @Path("licensePlate") String licensePlate, @Query("fillCollections") String fillCollections, @Query("streetId") int streetId, @Query("parkingMethodId") int parkingMethodId, @Query("limit") int limit, @Query("skip") int skip);

    @DELETE("/entities/{entityId}/drivers/{authHash}/vehicles/{vehicleId}/discounts")
    Observable<VehicleDiscountsResponse> getVehicleDiscounts(@Path("entityId") int entityId, @Path("authHash") String authHash, @Path("vehicleId") int vehicleId);

    /**
     * Get driver entities
     *
     * @param authHash Authorization token related to a specific driver.
     * @return an Observable with the driver entities to be consumed
     **/
    @GET("/drivers/{authHash}/entities?mobile=true")
    Observable<PaginationResponse<DriverEntityACO>> loadEntities(@Path("authHash") String authHash, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Get the driver payment records for an entity
     *
     * @param entityId The entity's ID.
     * @param authHash Authorization token related to a specific driver.
     * @return an Observable with the driver payments to be consumed
     **/
    @GET("/entities/{entityId}/drivers/{authHash}/paymentHistory")
    Observable<PaginationResponse<PaymentRecordACO>> loadPaymentRecords(@Path("entityId") int entityId, @Path("authHash") String authHash, @Query("fillCollections") String fillCollections, @Query("lang") String lang, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Get the driver balance transactions for an entity
     *
     * @param entityId The entity's ID.
     * @param authHash Authorization token related to a specific driver.
     * @return an Observable with the driver balance transactions to be consumed
     **/
    @GET("/entities/{entityId}/drivers/{authHash}/balanceHistory")
    Observable<PaginationResponse<BalanceTransactionRecordACO>> getBalanceTransactions(@Path("entityId") int entityId, @Path("authHash") String authHash, @Query("lang") String lang, @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Driver Balance of all entities
     *
     * @param authHash Authorization token related to a specific driver.
     * @return an Observable with a {@link DriverBalanceResponse} to be consumed.
     */
    @GET("/drivers/{authHash}/balance")
    Observable<DriverBalanceResponse> loadBalance(@Path("authHash") String authHash);

    /**
     * Driver Balance of all vehicles for a given entity
     *
     * @param authHash Authorization token related to a specific driver.
     * @param entityId The entity's ID.
     * @return an Observable with a {@link DriverBalanceResponse} to be consumed.
     */
    @GET("/entities/{entityId}/drivers/{authHash}/balance")
    Observable<DriverBalanceResponse> loadBalance(@Path("entityId") int entityId, @Path("authHash") String authHash);

    /**
     * Get the resume for a vehicle with paid parking
     * @param authHash Authorization token related to a specific driver.
     * @param entityId The entity's ID.
     * @param licensePlate vehicle license plate
     * @param streetId Street id when the start the parking
     * @param fillCollections fill collections parameter.
     * @param startingDate The parking starting date.
     * @return an Observable with a {@link PaginationResponse} of {@link ParkingVehicleACO} to be consumed.
     */
    @GET("/entities/{entityId}/drivers/{authHash}/vehicles?parkingInformation=true")
    Observable<PaginationResponse<ParkingVehicleACO>> getParkingVehicleByLicensePlate(@Path("entityId") int entityId, @Path("authHash") String authHash,
                                                                                @Query("licensePlate") String licensePlate,
                                                                                @Query("streetId") int streetId,
                                                                                @Query("startingDate") String startingDate,
                                                                                @Query("fillCollections") String fillCollections);

    /**
     * Function get all vehicles related to a driver.
     * WS Description: The WS returns a list of vehicles related to an specific driver
     * URL Structure: /drivers/{authHash}/vehicles
     *
     * @param authHash        Authorization token related to a specific driver.
     * @param fillCollections fillCollections parameter.
     * @param limit           limit of the vehicles to get.
     * @param skip            skip of the vehicles to get.
     * @return an Observable with a {@link PaginationResponse} of {@link VehicleACO} to be consumed.
     */
    @GET("/drivers/{authHash}/vehicles")
    Observable<PaginationResponse<VehicleACO>> getVehicles(@Path("authHash") String authHash, @Query("fillCollections") String fillCollections,
                                                           @Query("limit") int limit, @Query("skip") int skip);

    /**
     * Function get a specified vehicle for a driver.
     * WS Description: The WS returns a specif vehicle related to an specific driver
     * URL Structure: /drivers/{authHash}/vehicles/{vehicleId}
     *
     * @param authHash        Authorization token related to a specific driver.
     * @param vehicleId       vehicleId parameter.
     * @param fillCollections fillCollections parameter.
     * @param readCallback    The callback object to obtain the response of the ws consuming.
     */
    @GET("/drivers/{authHash}/vehicles/{vehicleId}")
    void getVehicle(@Path("authHash") String authHash, @Path("vehicleId") int vehicleId, @Query("fillCollections") String fillCollections, Callback<VehicleACO> readCallback);


    /**
     * Function get the vehicles with their parkings related for a driver.
     * WS Description: The WS returns the vehicles with the active parkings related to an specific driver
     * URL Structure: /entities/{entityId}/drivers/{authHash}/vehicles
     *
     * @param authHash        Authorization token related to a specific driver.
     * @param fillCollections The fill collections
     * @param limit           The limit that will be applied to the query.
     * @param skip            The skip that will be applied to the query.
     * @return an Observable with a {@link PaginationResponse} of {@link VehicleParkingsACO} to be consumed.
     */
    @GET("/entities/{entityId}/drivers/{authHash}/vehicles")
    Observable<PaginationResponse<VehicleParkingsACO>> getVehiclesWithParkings(@Path("entityId") int entityId, @Path("authHash") String authHash, @Query("fillCollections") String fillCollections, @Query("listActive") String listActive, @Query("sold") String sold, @Query("limit") int limit, @Query("skip") int skip);



    /**
     * Function to get a driver vehicle by its license plate
     *
     * @param authHash        Authorization token related to a specific driver.
     * @param licensePlate The vehicle's license plate.
     * @param fillCollections fillCollections parameter.
     * @return an Observable with a {@link PaginationResponse} of {@link VehicleACO} to be consumed.
     */
    @GET("/drivers/{authHash}/vehicles")
    Observable<PaginationResponse<VehicleACO>> getVehicleByLicensePlate(@Path("authHash") String authHash,
                                                           @Query("licensePlate") String licensePlate, @Query("fillCollections") String fillCollections);

    /**
     * Function to create a driver.
     * WS Description: The WS create a driver account.
     * URL Structure: /drivers
     *
     * @param creteDriverRequest The Driver data to be created.
     * @param lang               The app language.
     * @return an Observable with a {@link SaveEmailResponse} to be consumed.
     */
    @POST("/drivers")
    Observable<SaveEmailResponse> create(@Query("lang") String lang, @Body CreateDriverRequest creteDriverRequest);

    /**
     * Function to create a driver with a social network.
     * WS Description: The WS create a driver account for a social network.
     * URL Structure: /drivers/createSocial
     *
     * @param creteDriverRequest The Driver data to be created.
     * @param socialNetwork      The social network to create.
     * @return an Observable with a {@link SaveResponse} to be consumed.
     */
    @POST("/drivers/createSocial")
    Observable<SaveResponse> createSocial(@Query("socialNetwork") String socialNetwork, @Body SocialCreateRequest creteDriverRequest);

    /**
     * Function to create a new driver vehicle
     * WS Description: The WS Save the driver vehicle.
     * URL Structure: /drivers/{authHash}/vehicles
     *
     * @param authHash          Authorization token related to a specific driver.
     * @param saveVehicleRequest The request with the vehicle's data.
     * @return an Observable with a {@link SaveResponse} to be consumed.
     */
    @POST("/drivers/{authHash}/vehicles")
    Observable<SaveResponse> createVehicle(@Path("authHash") String authHash, @Body SaveVehicleRequest saveVehicleRequest);

    /**
     * Function to save a driver vehicle
     * WS Description: The WS Save the driver vehicle.
     * URL Structure: /drivers/{authHash}/vehicles/{vehicleId}
     *
     * @param authHash          Authorization token related to a specific driver.
     * @param vehicleId         The vehicle id.
     * @param saveVehicleRequest The request with the vehicle's data.
     * @return an Observable with a {@link SaveResponse} to be consumed.
     */
    @PUT("/drivers/{authHash}/vehicles/{vehicleId}")
    Observable<SaveResponse> saveVehicle(@Path("authHash") String authHash, @Path("vehicleId") int vehicleId, @Body SaveVehicleRequest saveVehicleRequest);

    /**
     * Function to delete a driver vehicle
     * WS Description: The WS deletes the driver vehicle.
     * URL Structure: /drivers/{authHash}/vehicles/{vehicleId}
     *
     * @param authHash  Authorization token related to a specific driver.
     * @param vehicleId The vehicle id.
     * @return an Observable with a {@link DeleteResponse} to be consumed.
     */
    @DELETE("/drivers/{authHash}/vehicles/{vehicleId}")
    Observable<DeleteResponse> deleteVehicle(@Path("authHash") String authHash, @Path("vehicleId") int vehicleId);

    /**
     * Function to create a DUA vehicle
     * WS Description: The WS Save the driver vehicle.
     * URL Structure: /drivers/{authHash}/vehicles
     *
     * @param authHash          Authorization token related to a specific driver.
     * @param savingDuaVehicle The request with the vehicle's data.
     * @return an Observable with a {@link SaveResponse} to be consumed.
     */
    @POST("/drivers/{authHash}/vehicles")
    Observable<SaveResponse> createDuaVehicle(@Path("authHash") String authHash, @Body DuaVehicleRequest savingDuaVehicle);

    /**
     * Function to validate a DUA vehicle
     * WS Description: The WS validates the driver vehicle.
     * URL Structure: /drivers/{authHash}/vehicles/{vehicleId}/validate
     *
     * @param authHash          Authorization token related to a specific driver.
     * @param vehicleId         The vehicle id.
     * @param savingDuaVehicle The request with the vehicle's data.
     * @return an Observable with a {@link SaveResponse} to be consumed.
     */
    @POST("/drivers/{authHash}/vehicles/{vehicleId}/validate")
    Observable<SaveResponse> validateDuaVehicle(@Path("authHash") String authHash, @Path("vehicleId") int vehicleId, @Body DuaVehicleRequest savingDuaVehicle);

    /**
     * Function to update the default entity of a driver.
     * WS Description: The WS  receives the new default entity Id.
     * URL Structure: /drivers/{authHash}/defaultEntity
     *
     * @param authHash                  Authorization token related to a specific driver.
     * @param updateDefaultEntityRequest The update default entity request
     * @return an Observable with a {@link DriverEntityACO} to be consumed.
     */
    @POST("/drivers/{authHash}/defaultEntity")
    Observable<DriverEntityACO> updateDefaultEntity(@Path("authHash") String authHash, @Body UpdateDefaultEntityRequest updateDefaultEntityRequest);

    /**
     * Function to Authenticate a driver against other web.
     * WS Description: The WS  receives the authentication information and authenticates the driver.
     * URL Structure: /drivers/authenticate
     *
     * @param authenticationRequest The authentication request.
     * @return an Observable with a {@link AuthenticationResponse} to be consumed.
     */
    @POST("/drivers/authenticate")
    Observable<AuthenticationResponse> authenticate(@Body AuthenticationRequest authenticationRequest);
}
