/*
 * Immutable interval with from and to times of day plus an integer period, all set once in the
 * constructor.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

import java.sql.Time;

public class FeeFreeIntervalACO implements IACO
{
    private Time from;
    private Time to;
    private int period;

    /**
     * Stores the arguments as given; nothing checks that from comes before to.
     */
    public FeeFreeIntervalACO(Time from, Time to, int period ) {
        this.from = from;
        this.to = to;
        this.period = period;
    }

    public Time getFrom() {
        return from;
    }

    public Time getTo() {
        return to;
    }

    public int getPeriod() {
        return period;
    }
}
