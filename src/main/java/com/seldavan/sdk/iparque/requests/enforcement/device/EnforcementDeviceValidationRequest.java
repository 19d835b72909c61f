/*
 * Holds a device name and an operating system string, filled through void setters. Either stays
 * null if its setter is never called.
 */
package com.seldavan.sdk.iparque.requests.enforcement.device;

public class EnforcementDeviceValidationRequest {

    private String deviceName;
    private String deviceOperatingSystem;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceOperatingSystem(String deviceOperatingSystem) {
        this.deviceOperatingSystem = deviceOperatingSystem;
    }

}
