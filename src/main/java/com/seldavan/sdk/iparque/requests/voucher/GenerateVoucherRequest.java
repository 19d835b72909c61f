/*
 * Carries a merchant user id, a voucher model id and a total number of uses; the two-argument
 * constructor sets the number of uses to 1.
 */
package com.seldavan.sdk.iparque.requests.voucher;

public class GenerateVoucherRequest {

    private String merchantUserId;
    private int voucherModelId;
    private int totalNumberUses;

    public GenerateVoucherRequest(String merchantUserId, int voucherModelId) {
        this.merchantUserId = merchantUserId;
        this.voucherModelId = voucherModelId;
        this.totalNumberUses = 1;
    }

    /**
     * Passes totalNumberUses through unchanged; the shorter constructor behaves the same as this
     * one called with 1.
     */
    public GenerateVoucherRequest(String merchantUserId, int voucherModelId, int totalNumberUses) {
        this.merchantUserId = merchantUserId;
        this.voucherModelId = voucherModelId;
        this.totalNumberUses = totalNumberUses;
    }

}
