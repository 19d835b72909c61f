package com.seldavan.sdk.iparque.services;

import com.seldavan.sdk.iparque.requests.enforcement.device.EnforcementDeviceActivationRequest;
import com.seldavan.sdk.iparque.requests.enforcement.device.EnforcementDeviceValidationRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.enforcement.device.EnforcementDeviceActivationResponse;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * Retrofit endpoints for enforcement devices. activate needs no entity or device id. validate puts
 * the String code into the deviceId path segment, URL-encoded, and a null code fails the call
 * without sending a request.
 */
public interface EnforcementDeviceService {

    /**
     * Activate enforcement device account
     *
     * @param activationRequest Request with the information needed to activate the enforcement device.
     * @return an Observable with a {@link EnforcementDeviceActivationResponse} to be consumed.
     */
    @POST("/devices/activate")
    Observable<EnforcementDeviceActivationResponse> activate(@Body EnforcementDeviceActivationRequest activationRequest);

    /**
     * Validate enforcement device
     *
     * @param entityId The entity's id.
     * @param code The enforcement device id.
     * @param validationRequest The validation request.
     * @return an Observable with {@link SaveResponse} to be consumed.
     */
    @POST("/entities/{entityId}/devices/{deviceId}/validate")
    Observable<SaveResponse> validate(@Path("entityId") int entityId, @Path("deviceId") String code, @Body EnforcementDeviceValidationRequest validationRequest);

}
