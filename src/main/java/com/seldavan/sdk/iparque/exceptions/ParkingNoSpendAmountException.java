/*
 * ApiException subclass whose only constructor supplies the fixed no-spent-amount message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ParkingNoSpendAmountException extends ApiException {
    public ParkingNoSpendAmountException() {
        super("Parking has no spent amount.");
    }
}
