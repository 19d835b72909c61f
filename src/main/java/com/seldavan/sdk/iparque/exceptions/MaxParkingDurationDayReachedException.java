/*
 * ApiException subclass whose only constructor supplies the fixed message that the daily maximum
 * parking duration was reached.
 */
package com.seldavan.sdk.iparque.exceptions;

public class MaxParkingDurationDayReachedException extends ApiException {
    public MaxParkingDurationDayReachedException() {
        super("Maximum parking duration for the day was reached.");
    }
}
