/*
 * Gathers the data to create a parking: duration, plate, start date, fee type, driver id,
 * coordinates, payment type, three transaction fields, benefits and parking method. Each is set by
 * a void setter. Fields left unset keep Java defaults, so lat and lng read 0.0 and the token reads
 * null.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CreateParkingRequest {

    private long duration;
    private String licensePlate;
    private DateTime startingDate;
    private int feeTypeId;
    private String driverId;
    private double lat;
    private double lng;
    private int paymentTypeId;

    /**
     * Transaction details kept apart from paymentTypeId; RenewParkingRequest carries the same
     * three fields.
     */
    private int appId;
    private String transactionToken;
    private int externalPaymentId;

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

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public void setExternalPaymentId(int externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setBenefits(ArrayList<BenefitRequestData> benefits) {
        this.benefits = benefits;
    }
}
