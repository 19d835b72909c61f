/*
 * Checked ApiException for when the calculated parking amount differs from the transaction amount,
 * always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalculatedParkingAndTransactionAmountMismatchException extends ApiException {
    public CalculatedParkingAndTransactionAmountMismatchException() {
        super("The calculated parking amount and the transaction amount are different");
    }
}
