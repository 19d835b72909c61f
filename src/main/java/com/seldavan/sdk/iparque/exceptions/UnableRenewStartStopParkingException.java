/*
 * ApiException subclass whose only constructor supplies the fixed message that a start-and-stop
 * parking cannot be renewed.
 */
package com.seldavan.sdk.iparque.exceptions;

public class UnableRenewStartStopParkingException extends ApiException {
    public UnableRenewStartStopParkingException() {
        super("Unable to renew a start and stop parking.");
    }
}
