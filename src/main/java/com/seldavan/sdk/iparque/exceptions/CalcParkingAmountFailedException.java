/*
 * Checked ApiException for a failed parking amount calculation, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalcParkingAmountFailedException extends ApiException {
    public CalcParkingAmountFailedException() {
        super("An error occurred in parking amount calculation.");
    }
}
