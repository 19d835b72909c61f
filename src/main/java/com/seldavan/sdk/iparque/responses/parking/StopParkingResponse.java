/*
 * Reports a stopped parking's duration, refunded amount and ending date, all readable only through
 * getters.
 */
package com.seldavan.sdk.iparque.responses.parking;

import java.util.Date;

/**
 * Silences unused warnings, since no code in the class assigns these fields.
 */
@SuppressWarnings("unused")
public class StopParkingResponse {

    private int parkingDuration;

    private double refundedAmount;

    private Date endingDate;

    public int getParkingDuration() {
        return parkingDuration;
    }

    public double getRefundedAmount() {
        return refundedAmount;
    }

    public Date getEndingDate() {
        return endingDate;
    }
}
