package com.seldavan.sdk.iparque.requests.payment;

/**
 * driverId is the only field that can be read back. token, payment type, external payment id and
 * app id can be changed after construction, and itemTypeId can't be read or changed.
 */
public class PendingTransaction {

    private String token;
    private int driverId;
    private int paymentTypeId;
    private int itemTypeId;
    private int externalPaymentId;
    private int appId;

    /**
     * Class for Pending Transaction
     *
     * @param token             transaction token
     * @param driverId          driver Id
     * @param paymentTypeId     payment type Id
     * @param itemTypeId        item type Id
     * @param externalPaymentId external payment Id
     * @param appId             app Id
     */
    public PendingTransaction(String token, int driverId, int paymentTypeId, int itemTypeId, int externalPaymentId, int appId) {
        this.token = token;
        this.driverId = driverId;
        this.paymentTypeId = paymentTypeId;
        this.itemTypeId = itemTypeId;
        this.externalPaymentId = externalPaymentId;
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public void setExternalPaymentId(int externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * This is the only getter, so the other fields can't be read back from outside.
     */
    public int getDriverId() {
        return driverId;
    }
}
