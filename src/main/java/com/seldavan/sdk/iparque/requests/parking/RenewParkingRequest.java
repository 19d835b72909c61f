/*
 * Holds the data to renew a parking: duration, driver id, payment type, app id, transaction token,
 * external payment id, parking method and benefits. Unlike CreateParkingRequest, it has no plate,
 * start date or coordinates.
 */
package com.seldavan.sdk.iparque.requests.parking;

import java.util.ArrayList;

public class RenewParkingRequest {

    private long duration;
    private String driverId;
    private int paymentTypeId;

    private int appId;
    private String transactionToken;
    private int externalPaymentId;

    private int parkingMethodId;
    private ArrayList<BenefitRequestData> benefits;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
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
     * Stores the given list by reference, so later changes to it show up here.
     */
    public void setBenefits(ArrayList<BenefitRequestData> benefits) {
        this.benefits = benefits;
    }
}
