/*
 * ApiException subclass whose only constructor supplies the fixed driver-already-activated
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class DriverAlreadyActivatedException extends ApiException {
    public DriverAlreadyActivatedException() {
        super("Driver is already activated.");
    }
}
