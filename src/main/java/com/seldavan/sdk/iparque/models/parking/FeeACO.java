package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

/**
 * A fee of a street: the amount per time interval, and the intervals that are free.
 */
public class FeeACO implements IACO {
    protected int id;
    protected String name;
    protected List<FeeIntervalACO> intervals;
    protected List<FeeFreeIntervalACO> freeIntervals;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<FeeIntervalACO> getIntervals() {
        return this.intervals;
    }

    public List<FeeFreeIntervalACO> getFreeIntervals() {
        return this.freeIntervals;
    }
}
