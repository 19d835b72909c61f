/*
 * Checked ApiException for a failed parking starting time calculation, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalcParkingStartingTimeFailedException extends ApiException {
    public CalcParkingStartingTimeFailedException() {
        super("An error occurred in parking starting time calculation.");
    }
}
