/*
 * Builds a request that holds one or more notice ids as a single comma-separated string, taken
 * from either one int or an int array.
 */
package com.seldavan.sdk.iparque.requests.payment;

public class NoticeDriverPaymentRequest {

    private String noticeIds;

    public NoticeDriverPaymentRequest(int noticeId) {
        this.noticeIds = String.valueOf(noticeId);
    }
    public NoticeDriverPaymentRequest(int[] noticeIds) {
        setNotices(noticeIds);
    }
    public void setNotices(int[] ids) {
        StringBuilder noticeIds = new StringBuilder();
        for (int i=0; i< ids.length; i++) {
            noticeIds.append(ids[i]);
            // A comma follows every id except the one at the last index, so {3, 7, 12} becomes
            // "3,7,12"; an empty array gives an empty string.
            if (i != ids.length -1)
                noticeIds.append(",");
        }
        this.noticeIds = noticeIds.toString().replace(",$", "");
    }
}
