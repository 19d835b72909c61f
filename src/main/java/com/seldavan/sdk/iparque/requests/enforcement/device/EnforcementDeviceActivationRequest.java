/*
 * Wraps one activation code for an enforcement device, set only by the constructor.
 */
package com.seldavan.sdk.iparque.requests.enforcement.device;

public class EnforcementDeviceActivationRequest {

    private String activationCode;

    public EnforcementDeviceActivationRequest(String activationCode) {
        this.activationCode = activationCode;
    }

}
