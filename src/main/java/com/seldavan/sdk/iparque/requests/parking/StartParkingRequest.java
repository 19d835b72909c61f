/*
 * Holds a plate, start date, fee type, driver id, coordinates, parking method and benefits. Unlike
 * CreateParkingRequest, it has no duration and no payment fields.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class StartParkingRequest {

    private String licensePlate;
    private DateTime startingDate;
    private int feeTypeId;
    private String driverId;
    private double lat;
    private double lng;
    private int parkingMethodId;
    private ArrayList<BenefitRequestData> benefits;

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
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

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Named setParkingBenefits rather than setBenefits as in the other parking requests; it stores
     * the list by reference.
     */
    public void setParkingBenefits(ArrayList<BenefitRequestData> benefits) {
        this.benefits = benefits;
    }
}
