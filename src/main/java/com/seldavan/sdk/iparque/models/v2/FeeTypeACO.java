package com.seldavan.sdk.iparque.models.v2;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

/**
 * A fee type (1 time, 2 day, 3 week, 4 month): time fees charge by interval, the others an amount.
 */
public class FeeTypeACO implements IACO {
    protected int id;
    protected String name;
    protected float amount;
    protected List<FeeTypeIntervalACO> intervals;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public float getAmount() {
        return this.amount;
    }

    public List<FeeTypeIntervalACO> getIntervals() {
        return this.intervals;
    }
}
