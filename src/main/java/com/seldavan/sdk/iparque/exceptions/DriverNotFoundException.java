/*
 * ApiException subclass whose only constructor supplies the fixed driver-not-found message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class DriverNotFoundException extends ApiException {
    public DriverNotFoundException() {
        super("Driver not found.");
    }
}
