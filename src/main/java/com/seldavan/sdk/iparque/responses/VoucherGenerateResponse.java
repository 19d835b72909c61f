package com.seldavan.sdk.iparque.responses;

/**
 * Result of generating a voucher, holding its uid and a link to more information.
 */
public class VoucherGenerateResponse {

    protected String uid;

    protected String more;

    /**
     * Uid of Voucher
     *
     * @return
     */
    public String getUid() {
        return uid;
    }

    /**
     * Link to more information
     *
     * @return
     */
    public String getMore() {
        return more;
    }
}
