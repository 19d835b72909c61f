/*
 * Checked ApiException for a failed parking ending tolerance calculation, always built with one
 * fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalcParkingEndingToleranceFailedException extends ApiException {
    public CalcParkingEndingToleranceFailedException() {
        super("An error occurred in parking ending tolerance calculation.");
    }
}
