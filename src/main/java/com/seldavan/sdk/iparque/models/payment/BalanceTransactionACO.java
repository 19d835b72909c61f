/*
 * One balance movement, read through getters: state, date, description, linked payment id, amount,
 * and nested payment and transaction types. No code in the class assigns its fields.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class BalanceTransactionACO {

    /**
     * Integer rather than int, so a missing state or payment id can be null instead of 0.
     */
    private Integer stateId;
    private Date date;
    private String description;
    private Integer paymentId;
    private double amount;
    private PaymentTypeACO paymentType;
    private TransactionTypeACO transactionType;

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public Integer getStateId() {
        return stateId;
    }

    public Date getDate() {
        return date;
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    public PaymentTypeACO getPaymentType() {
        return paymentType;
    }

    public TransactionTypeACO getTransactionType() {
        return transactionType;
    }
}
