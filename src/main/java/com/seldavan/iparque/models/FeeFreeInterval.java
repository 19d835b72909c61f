/*
 * A free interval: a span of elapsed time between a minimum and a maximum, both inclusive, with a
 * period, converted to and from FeeFreeIntervalACO and sortable by its minimum.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.FeeFreeIntervalACO;

import java.util.Comparator;

public class FeeFreeInterval implements ACOAdapter<FeeFreeIntervalACO> {

    /**
     * Orders by minimum time, earliest first; equal minimums compare as 0.
     */
    public static final Comparator<FeeFreeInterval> SORT_ASCENDING = (o1, o2) -> {
        if(o1.getMinInterval().compareTo(o2.getMinInterval()) == 0) {
            return 0;
        }
        if(o1.getMinInterval().compareTo(o2.getMinInterval()) > 0) {
            return 1;
        }
        return -1;
    };

    /**
     * Reverses the ascending order: after the equality check, a compareTo result below 1 means
     * strictly earlier, which returns 1 and puts later minimums first.
     */
    public static final Comparator<FeeFreeInterval> SORT_DESCENDING = (o1, o2) -> {
        if(o1.getMinInterval().compareTo(o2.getMinInterval()) == 0) {
            return 0;
        }
        if(o1.getMinInterval().compareTo(o2.getMinInterval()) < 1) {
            return 1;
        }
        return -1;
    };

    private java.sql.Time mMinInterval;
    private java.sql.Time mMaxInterval;
    private int mPeriod;

    public FeeFreeInterval() {}

    public FeeFreeInterval(java.sql.Time minInterval,
                           java.sql.Time maxInterval,
                           int period) {
        mMinInterval = minInterval;
        mMaxInterval = maxInterval;
        mPeriod = period;
    }

    /**
     * The int period is widened to long on return.
     */
    public long getPeriod() {
        return mPeriod;
    }

    /**
     * Inclusive at both ends, so with 00:00 to 00:15 an elapsed time of exactly 00:15 belongs;
     * both bounds must be non-null.
     */
    public boolean belongs(java.sql.Time elapsedTime) {
        return mMinInterval.compareTo(elapsedTime) <= 0 && mMaxInterval.compareTo(elapsedTime) >= 0;
    }

    public java.sql.Time getMinInterval() {
        return mMinInterval;
    }

    public java.sql.Time getMaxInterval() {
        return mMaxInterval;
    }

    @Override
    public FeeFreeInterval fromACO(FeeFreeIntervalACO aco) {
        return new FeeFreeInterval(aco.getFrom(),
                aco.getTo(),
                aco.getPeriod());
    }

    @Override
    public FeeFreeIntervalACO toACO() {
        return new FeeFreeIntervalACO(mMinInterval,
                mMaxInterval,
                mPeriod);
    }
}
