/*
 * ApiException subclass whose only constructor supplies the fixed parking-inactive message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ParkingInactiveException extends ApiException {
    public ParkingInactiveException() {
        super("Parking is inactive.");
    }
}
