/*
 * ApiException subclass whose only constructor supplies the fixed no-amount-available message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ParkingNoAmountAvailableException extends ApiException {
    public ParkingNoAmountAvailableException() {
        super("Parking has no amount available.");
    }
}
