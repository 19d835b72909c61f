/*
 * Holds only a user id, which is set in the constructor.
 */
package com.seldavan.sdk.iparque.requests.voucher;

public class CancelVoucherRequest {
    private String userId;

    public CancelVoucherRequest(String userId) {
        this.userId = userId;
    }
}
