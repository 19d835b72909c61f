/*
 * Pairs a driver uid with a voucher uid; both are set once in the constructor and never exposed.
 */
package com.seldavan.sdk.iparque.requests.voucher;

public class AssignVoucherRequest {

    private String driverUid;
    private String voucherUid;

    public AssignVoucherRequest(String driverUid, String voucherUid) {
        this.driverUid = driverUid;
        this.voucherUid = voucherUid;
    }


}
