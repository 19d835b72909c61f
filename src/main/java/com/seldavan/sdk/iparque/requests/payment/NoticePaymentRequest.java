/*
 * Pairs a payment type id with one or more notice ids, kept as one comma-separated string whether
 * they come from a single int or an array.
 */
package com.seldavan.sdk.iparque.requests.payment;

public class NoticePaymentRequest {

    private int paymentTypeId;
    private String noticeIds;

    public NoticePaymentRequest(int paymentTypeId, int noticeId) {
        this.paymentTypeId = paymentTypeId;
        this.noticeIds = String.valueOf(noticeId);
    }
    public NoticePaymentRequest(int paymentTypeId, int[] noticeIds) {
        this.paymentTypeId = paymentTypeId;
        setNotices(noticeIds);
    }
    /**
     * Replaces any earlier ids; a null array throws NullPointerException when ids.length is read.
     */
    public void setNotices(int[] ids) {
        StringBuilder noticeIds = new StringBuilder();
        for (int i=0; i< ids.length; i++) {
            noticeIds.append(ids[i]);
            // The separator is skipped at the last index, so {5, 9} gives "5,9" and {5} gives "5".
            if (i != ids.length -1)
                noticeIds.append(",");
        }
        this.noticeIds = noticeIds.toString().replace(",$", "");
    }
}
