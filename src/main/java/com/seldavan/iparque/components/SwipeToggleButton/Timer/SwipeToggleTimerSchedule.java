/*
 * Keeps timer periods in the order they were added and measures them against the provider's
 * current time. getNextPeriod and hasNext scan for the first period that is current or not yet
 * started, so ended periods are skipped.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SwipeToggleTimerSchedule implements ISwipeToggleTimerSchedule {
    private final ParkingZoneTimeProvider mTimeProvider;
    private List<SwipeToggleTimerSchedulePeriod> mPeriods;
    private int mCurrent = 0;

    public SwipeToggleTimerSchedule(ParkingZoneTimeProvider timeProvider) {
        mTimeProvider = timeProvider;
        mPeriods = new ArrayList<>();
    }

    @Override
    public SwipeToggleTimerSchedulePeriod getNextPeriod() {
        if (mPeriods == null || mPeriods.isEmpty()) {
            return null;
        }

        // The scan follows insertion order, so the result is the first added period that has not
        // ended, not the earliest by time. Example at 11:30 with 10:00 to 11:00 and 12:00 to 13:00
        // added in that order: the first compares as ended, so the second is returned.
        for (SwipeToggleTimerSchedulePeriod period : mPeriods) {
            // now() is read again for each period.
            if (period.compareTo(mTimeProvider.now()) <= 0) {
                return period;
            }
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        if (mPeriods == null || mPeriods.isEmpty()) {
            return false;
        }

        // A period that is current or has not started yet
        for (SwipeToggleTimerSchedulePeriod period : mPeriods) {
            // Same test as getNextPeriod, so at one instant hasNext is true exactly when
            // getNextPeriod would return a period.
            if (period.compareTo(mTimeProvider.now()) <= 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasPeriods() {
        // True once at least one period has been added.
        return mPeriods == null || !mPeriods.isEmpty();
    }

    @Override
    public void addPeriod(DateTime start, DateTime end) {
        // Periods are appended without sorting or removing duplicates.
        mPeriods.add(new SwipeToggleTimerSchedulePeriod(mTimeProvider, start, end));
    }

    @Override
    public int size() {
        return mPeriods.size();
    }


}
