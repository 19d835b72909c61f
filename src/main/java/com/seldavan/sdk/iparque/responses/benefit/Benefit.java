/*
 * Holds one benefit attached to a parking: a duration plus its parkingBenefit item. The four int
 * constants are type ids that callers pass to isType. Both fields carry Gson names and @Expose, so
 * they stay included when exposure filtering is enabled.
 */
package com.seldavan.sdk.iparque.responses.benefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Benefit {

    public static final int FIRST_PARKING = 1;

    public static final int POST_PARKING = 2;

    public static final int PARKING_MINUTES = 3;

    public static final int PERCENTAGE_DISCOUNT = 4;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("parkingBenefit")
    private ParkingBenefitItem parkingBenefit;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ParkingBenefitItem getParkingBenefit() {
        return parkingBenefit;
    }

    public void setParkingBenefit(ParkingBenefitItem parkingBenefit) {
        this.parkingBenefit = parkingBenefit;
    }

    /**
     * Compares the item's type id with typeId. For example, isType(PERCENTAGE_DISCOUNT) is true
     * when the id is 4. A null parkingBenefit, type or id throws NullPointerException.
     */
    public boolean isType(int typeId) {

        return this.parkingBenefit.getType().getId().intValue() == typeId;
    }
}
