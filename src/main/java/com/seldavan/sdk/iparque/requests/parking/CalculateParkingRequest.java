/*
 * Gathers the inputs for a parking calculation: duration, plate, start date, fee type, driver id,
 * payment type, benefits and parking method. Each is set by a void setter. Unset numbers stay 0
 * and unset objects stay null, so the caller must set every value the receiver needs.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalculateParkingRequest {

    private long duration;
    private String licensePlate;
    private DateTime startingDate;
    private int feeTypeId;
    private String driverId;
    private int paymentTypeId;
    private ArrayList<BenefitRequestData> benefits;
    private int parkingMethodId;

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartingDate(DateTime startingDate) {
        this.startingDate = startingDate;
    }

    public void setFeeTypeId(int feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setBenefits(ArrayList<BenefitRequestData> benefits) {
        this.benefits = benefits;
    }

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }
}
