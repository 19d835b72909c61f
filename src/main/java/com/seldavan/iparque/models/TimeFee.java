/*
 * Time-based fee that keeps price intervals and free intervals. It also tracks which interval has
 * the smallest start and which has the largest end, so getMinDuration and getMaxDuration answer
 * without scanning the list. These two periods are updated by addInterval one interval at a time,
 * or by setIntervals in bulk. Until either has run, both duration getters throw
 * NoParkingDurationLimitException.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeFee extends Fee implements IIntervalFee {

    private static final int ROUND_PRECISION_PLACES = 2;
    private List<FeeInterval> mIntervals = new ArrayList<>();
    private List<FeeFreeInterval> mFreeIntervals = new ArrayList<>();
    private FeeInterval mMinPeriod;
    private FeeInterval mMaxPeriod;

    public TimeFee() {
        super();
        // Type code 1 is assigned after the super call, so it takes effect after Fee's constructor
        // has run.
        mType = 1;
    }

    TimeFee(String name) {
        super(name);
        mType = 1;
    }

    @Override
    public void addInterval(int minDuration, int maxDuration, long amount) {
        FeeInterval interval = new FeeInterval(minDuration, maxDuration, amount);

        // Strict comparisons keep the earlier interval on ties, and a single interval becomes both
        // min and max period.
        if (mMinPeriod == null || minDuration < mMinPeriod.getMinInterval()) {
            mMinPeriod = interval;
        }

        if (mMaxPeriod == null || maxDuration > mMaxPeriod.getMaxInterval()) {
            mMaxPeriod = interval;
        }

        mIntervals.add(interval);
    }

    @Override
    public List<FeeInterval> getIntervals() {
        return mIntervals;
    }


    @Override
    public void setIntervals(List<FeeInterval> mIntervals) {
        // The caller's list is stored and sorted in place rather than copied. The min and max
        // periods are then taken as its first and last entries, and an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        this.mIntervals = mIntervals;
        Collections.sort(mIntervals, FeeInterval.SORT_ASCENDING);
        mMinPeriod = this.mIntervals.get(0);
        mMaxPeriod = this.mIntervals.get(this.mIntervals.size() - 1);
    }

    @Override
    public void setFreeIntervals(List<FeeFreeInterval> mFreeIntervals) {
            this.mFreeIntervals = mFreeIntervals;
    }

    @Override
    public Integer getMinDuration() throws NoParkingDurationLimitException {
        if(mMinPeriod == null) { throw new NoParkingDurationLimitException(); }
        return mMinPeriod.getMinInterval();
    }

    @Override
    public Integer getMaxDuration() throws NoParkingDurationLimitException {
        if(mMaxPeriod == null) { throw new NoParkingDurationLimitException(); }
        return mMaxPeriod.getMaxInterval();
    }

    @Override
    public long getDefaultDuration() {
        return 0;
    }

    @Override
    public boolean needsDuration() {
        return true;
    }
}
