package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * The amount charged for a parking from "from" to "to" minutes.
 */
public class FeeIntervalACO implements IACO {
    protected int from;
    protected int to;
    protected double amount;

    public FeeIntervalACO(int from, int to, double amount) {
        this.from = from;
        this.to = to;
        this.amount = amount;
    }

    /* Getters */
    public int getFrom() {
        return this.from;
    }

    public int getTo() {
        return this.to;
    }

    public double getAmount() {
        return this.amount;
    }
}
