/*
 * Holds a calculated parking: its id, an active flag, the current and original durations, the
 * start and end dates and the amount.
 */
package com.seldavan.sdk.iparque.responses.parking;

import java.util.Date;

public class CalculateParkingResponse {

    private int parkingId;

    /**
     * Read through isActive, not through a getter named after the field.
     */
    private boolean bActive;

    private long duration;

    /**
     * The only field with a setter, so callers can record it apart from duration, which they can
     * only read.
     */
    private long originalDuration;

    private Date startingDate;

    private Date endingDate;

    private double amount;

    public int getParkingId() {
        return parkingId;
    }

    public boolean isActive() {
        return bActive;
    }

    public long getDuration() {
        return duration;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public double getAmount() {
        return amount;
    }

    public long getOriginalDuration() {
        return originalDuration;
    }

    public void setOriginalDuration(long originalDuration) {
        this.originalDuration = originalDuration;
    }
}
