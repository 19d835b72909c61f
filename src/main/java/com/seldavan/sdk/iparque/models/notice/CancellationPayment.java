/*
 * Carries the amount, the payable flag and the payable-until date of a cancellation payment; an
 * instance is built by chaining setters that each return this.
 */
package com.seldavan.sdk.iparque.models.notice;

import java.util.Date;

/**
 * There is no constructor, so an instance whose setters were never called reads a 0.0 amount,
 * false and a null date.
 */
public class CancellationPayment {

    private float amount;
    private boolean payable;
    private Date payableUntil;

    public float getAmount() {
        return amount;
    }

    public CancellationPayment setAmount(float amount) {
        this.amount = amount;
        return this;
    }

    public boolean isPayable() {
        return payable;
    }

    public CancellationPayment setPayable(boolean payable) {
        this.payable = payable;
        return this;
    }

    public Date getPayableUntil() {
        return payableUntil;
    }

    public CancellationPayment setPayableUntil(Date payableUntil) {
        this.payableUntil = payableUntil;
        return this;
    }
}
