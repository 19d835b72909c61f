/*
 * Checked ApiException for a failed parking starting tolerance calculation, always built with one
 * fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalcParkingStartingToleranceFailedException extends ApiException {
    public CalcParkingStartingToleranceFailedException() {
        super("An error occurred in parking starting tolerance calculation.");
    }
}
