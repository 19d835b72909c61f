/*
 * Checked ApiException for a failed parking ending time calculation, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalcParkingEndingTimeFailedException extends ApiException {
    public CalcParkingEndingTimeFailedException() {
        super("An error occurred in parking ending time calculation.");
    }
}
