package com.seldavan.sdk.iparque.models.voucher;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * Represents the data information about a voucher.
 */
public class VoucherACO implements IACO {
    protected String uid;

    /**
     * Leaves uid null.
     */
    public VoucherACO() {}

    public VoucherACO(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
