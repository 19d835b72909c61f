/*
 * Holds a payment type id and an amount, both fixed at construction since nothing else reads or
 * changes them.
 */
package com.seldavan.sdk.iparque.requests.payment;

public class GenerateBalancePaymentRequest {

    private int paymentTypeId;
    private double amount;

    public GenerateBalancePaymentRequest(int paymentTypeId, double amount) {
        this.paymentTypeId = paymentTypeId;
        this.amount = amount;
    }
}
