/*
 * Pairs a driver uid with a voucher model id; both are fixed at construction and have no
 * accessors.
 */
package com.seldavan.sdk.iparque.requests.voucher;

public class AssignInstantVoucherRequest {

    private String driverUid;

    private int voucherModelId;

    public AssignInstantVoucherRequest(String driverUid, int voucherModelId) {
        this.driverUid = driverUid;
        this.voucherModelId = voucherModelId;
    }

}
