/*
 * ApiException subclass whose only constructor supplies the fixed no-spent-time message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ParkingNoSpentTimeException extends ApiException {
    public ParkingNoSpentTimeException() {
        super("Parking has no spent time.");
    }
}
