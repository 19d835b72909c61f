/*
 * Carries a transaction token, payment type id, app id, driver id and parking method id, each set
 * by a void setter. Unset ints stay 0 and the unset strings stay null.
 */
package com.seldavan.sdk.iparque.requests.parking;

public class UpdateParkingPaymentRequest {

    private String transactionToken;
    private int paymentTypeId;
    private int appId;
    private String driverId;
    private int parkingMethodId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }
}
