/*
 * Holds a payment form id, a payment date and a flag for paying with the cancellation amount, all
 * set in the constructor.
 */
package com.seldavan.sdk.iparque.requests.payment;

import java.util.Date;

public class ParkingMeterNoticePaymentRequest {
    /**
     * These are two fixed payment form ids that callers can pass as paymentFormId; the constructor
     * accepts any int.
     */
    public static final int PAYMENT_FORM_IPARQUESTREET_COINS = 19;
    public static final int PAYMENT_FORM_IPARQUESTREET_VISA = 20;

    int paymentFormId;
    Date paymentDate;
    boolean paymentUsingCancellationAmount;

    public ParkingMeterNoticePaymentRequest(int paymentFormId, Date paymentDate, boolean paymentUsingCancellationAmount) {
        this.paymentFormId = paymentFormId;
        this.paymentDate = paymentDate;
        this.paymentUsingCancellationAmount = paymentUsingCancellationAmount;
    }

}
