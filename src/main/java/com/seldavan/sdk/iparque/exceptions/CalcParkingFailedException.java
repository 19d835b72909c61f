/*
 * Checked ApiException for a failed parking data calculation, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalcParkingFailedException extends ApiException {
    public CalcParkingFailedException() {
        super("An error occurred in parking data calculation.");
    }
}
