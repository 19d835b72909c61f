/*
 * ApiException subclass whose only constructor supplies the fixed vehicles-required message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredDriverVehiclesException extends ApiException {
    public RequiredDriverVehiclesException() {
        super("Driver vehicles are required.");
    }
}
