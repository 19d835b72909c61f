/*
 * ApiException subclass whose only constructor supplies the fixed vehicles-not-validated message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class DriverVehiclesNotValidatedException extends ApiException {
    public DriverVehiclesNotValidatedException() {
        super("Driver vehicles are not validated.");
    }
}
