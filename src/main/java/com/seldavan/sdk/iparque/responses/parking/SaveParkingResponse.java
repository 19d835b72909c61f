/*
 * Holds the result of saving a parking: its id, an active flag, the duration, start and end dates
 * and amount, two URLs and an infraction flag.
 */
package com.seldavan.sdk.iparque.responses.parking;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SaveParkingResponse {

    private int parkingId;

    private boolean bActive;

    private long duration;

    private Date startingDate;

    private Date endingDate;

    private double amount;

    /**
     * Gson reads the JSON key "more" into moreUrl, and the "stop" key below maps into stopUrl the
     * same way.
     */
    @SerializedName("more")
    private String moreUrl;

    @SerializedName("stop")
    private String stopUrl;

    private boolean infraction;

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

    public int getParkingId() {
        return parkingId;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public String getStopUrl() {
        return stopUrl;
    }

    /**
     * Returns the infraction field under a past-tense name.
     */
    public boolean hadInfraction() {
        return infraction;
    }
}
