/*
 * Payment details for the PAYPAY method; all state lives in PaymentMethodDetails, and getCode
 * always returns Code.PAYPAY.
 */
package com.seldavan.iparque.models;

import java.util.Date;

public class PaypayPayment extends PaymentMethodDetails {

    public PaypayPayment(int paymentId, double amount, Date creationDate) {
        super(paymentId, amount, creationDate);
    }

    @Override
    public PaymentMethod.Code getCode() {
        return PaymentMethod.Code.PAYPAY;
    }
}
