/*
 * Base for the details of a payment made with a particular method, holding its id, amount and
 * creation time; subclasses identify the method by returning a PaymentMethod.Code.
 */
package com.seldavan.iparque.models;

import java.util.Date;

import org.joda.time.DateTime;

public abstract class PaymentMethodDetails {

    protected int mPaymentId;
    protected double mAmount;
    protected DateTime mCreationDate;

    public PaymentMethodDetails(int paymentId, double amount, Date creationDate) {

        mPaymentId = paymentId;
        mAmount = amount;
        // The java.util.Date is wrapped in a Joda DateTime here, while setCreationDate takes a
        // DateTime directly.
        mCreationDate = new DateTime(creationDate);
    }

    public void setPaymentId(int paymentId) {
        this.mPaymentId = paymentId;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public void setCreationDate(DateTime creationDate) {
        this.mCreationDate = creationDate;
    }

    public abstract PaymentMethod.Code getCode();

    public int getPaymentId() {
        return mPaymentId;
    }

    public double getAmount() {
        return mAmount;
    }

    public DateTime getCreationDate() {
        return mCreationDate;
    }

}
