package com.seldavan.sdk.iparque.responses;

import java.util.Date;

/**
 * Voucher data from a response, read-only from outside. Fields are package-private and exposed
 * only through getters.
 */
public class VoucherResponse {
    int id;
    int voucherModelId;
    int voucherStateId;
    String uid;
    float amount;
    int remainingUses;
    int allowedUses;
    Date expirationDate;
    int merchantId;

    /**
     * Voucher id
     *
     * @return
     */
    public int getId() {
        return id;
    }

    public int getVoucherModelId() {
        return voucherModelId;
    }

    /**
     * Voucher State Id
     *
     * @return
     */
    public int getVoucherStateId() {
        return voucherStateId;
    }

    /**
     * Voucher UUID
     *
     * @return
     */
    public String getUuid() {
        // Returns the uid field. No separate uuid field exists.
        return uid;
    }

    /**
     * Voucher amount
     *
     * @return
     */
    public float getAmount() {
        return amount;
    }

    /**
     * Remaining usages for voucher
     *
     * @return
     */
    public int getRemainingUses() {
        return remainingUses;
    }

    /**
     * Allowed usages for voucher
     *
     * @return
     */
    public int getAllowedUses() {
        return allowedUses;
    }

    /**
     * Expiration date
     *
     * @return
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Merchant id
     *
     * @return
     */
    public int getMerchantId() {
        return merchantId;
    }
}
