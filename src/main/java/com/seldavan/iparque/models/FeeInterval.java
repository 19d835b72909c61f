/*
 * Models one priced band of a fee: an inclusive range from a minimum to a maximum interval value,
 * with a cumulative price stored as a long in hundredths of the ACO amount. The two comparators
 * order bands by their minimum only. getPricePerUnit takes the previous band, so only the price
 * added by this band is spread over its width. fromACO and toACO convert between amount and long
 * by multiplying or dividing by 100.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.FeeIntervalACO;

import java.util.Comparator;

public class FeeInterval implements ACOAdapter<FeeIntervalACO> {

    /**
     * Compares only getMinInterval, so two bands with the same minimum but different maximums
     * compare as equal.
     */
    public static final Comparator<FeeInterval> SORT_ASCENDING = (FeeInterval fee1, FeeInterval fee2) -> {
        if (fee1.getMinInterval() == fee2.getMinInterval())
            return 0;
        else if (fee1.getMinInterval() > fee2.getMinInterval()) {
            return 1;
        } else
            return -1;
    };

    /**
     * Mirror of SORT_ASCENDING: the band with the larger minimum sorts first.
     */
    public static final Comparator<FeeInterval> SORT_DESCENDING = (FeeInterval fee1, FeeInterval fee2) -> {
        if (fee1.getMinInterval() == fee2.getMinInterval())
            return 0;
        else if (fee1.getMinInterval() < fee2.getMinInterval()) {
            return 1;
        } else
            return -1;
    };

    private int mMinInterval;
    private int mMaxInterval;

    private long mMaxPrice;

    public FeeInterval() {}

    public FeeInterval(int minInterval, int maxInterval, long price) {
        mMinInterval = minInterval;
        mMaxInterval = maxInterval;
        mMaxPrice = price;
    }

    public long getMaxPrice() {
        return mMaxPrice;
    }

    /**
     * Without a previous band the whole price is spread over the width; with one, only the
     * increment is. Example: band 31..60 priced 300 after a band priced 150 gives (300 - 150) / 30
     * = 5.0.
     */
    public double getPricePerUnit(FeeInterval lastInterval) {
        return lastInterval == null ?
                getMaxPrice() / getInterval() :
                (getMaxPrice() - lastInterval.getMaxPrice()) / getInterval();
    }

    public double getInterval() {
        // Adds one because both ends are inclusive, so 1..30 is 30 wide; the double result keeps
        // the division in getPricePerUnit fractional.
        return mMaxInterval - mMinInterval + 1d;
    }

    public boolean belongs(long interval) {
        return mMinInterval <= interval && interval <= mMaxInterval;
    }

    public int getMinInterval() {
        return mMinInterval;
    }

    public int getMaxInterval() {
        return mMaxInterval;
    }

    @Override
    public FeeInterval fromACO(FeeIntervalACO aco) {
        return new FeeInterval(
                aco.getFrom(),
                aco.getTo(),
                Math.round(aco.getAmount() * 100));
    }

    @Override
    public FeeIntervalACO toACO() {
        return new FeeIntervalACO(
                this.mMinInterval,
                this.mMaxInterval,
                (this.mMaxPrice / 100d));
    }

}
