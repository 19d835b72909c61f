/*
 * Carries a benefit item and an optional duration, and orders responses by the item's priority in
 * descending order, so sorting puts the highest priority first.
 */
package com.seldavan.sdk.iparque.responses.benefit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BenefitResponse implements Comparable<BenefitResponse> {

    @Expose
    @SerializedName("parkingBenefit")
    private ParkingBenefitItem parkingBenefit;

    /**
     * Boxed Integer, so a missing duration stays null instead of 0, unlike the int duration in
     * Benefit.
     */
    @Expose
    @SerializedName("duration")
    private Integer duration;

    public ParkingBenefitItem getParkingBenefit() {
        return parkingBenefit;
    }

    public void setParkingBenefit(ParkingBenefitItem parkingBenefit) {
        this.parkingBenefit = parkingBenefit;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * Returns -1 when this priority is larger. Priorities 5 and 2 compare as -1, so
     * Collections.sort places the priority-5 response first. Equal priorities give 0, and a
     * smaller priority gives 1.
     */
    @Override
    public int compareTo(BenefitResponse benefitResponse) {

        int priority1 = this.parkingBenefit.getPriority();
        int priority2 = benefitResponse.getParkingBenefit().getPriority();

        if (priority1 > priority2) {
            return -1;
        }
        else if (priority1 == priority2) {
            return 0;
        }
        else {
            return 1;
        }
    }
}
