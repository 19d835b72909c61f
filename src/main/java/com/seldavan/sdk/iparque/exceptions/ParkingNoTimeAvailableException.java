/*
 * ApiException subclass whose only constructor supplies the fixed no-time-available message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ParkingNoTimeAvailableException extends ApiException {
    public ParkingNoTimeAvailableException() {
        super("Parking has no time available.");
    }
}
