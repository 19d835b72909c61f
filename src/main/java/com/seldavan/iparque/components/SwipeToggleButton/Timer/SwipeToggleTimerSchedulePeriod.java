package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

import org.joda.time.DateTime;

/**
 * Compares a period against an instant rather than against another period: 1 ended, 0 current, -1
 * future.
 */
public class SwipeToggleTimerSchedulePeriod implements Comparable<DateTime> {
    private final DateTime mStart;
    private final DateTime mEnd;
    private final ParkingZoneTimeProvider mTimeProvider;
    private static final String TAG = "STTScheduledPeriod";
    private Long mMillisUntilStart;
    private Long mMillisInFuture;

    public SwipeToggleTimerSchedulePeriod(ParkingZoneTimeProvider timeProvider, DateTime start, DateTime end) {
        mTimeProvider = timeProvider;
        mStart = start;
        mEnd = end;
    }

    /**
     * Computed once on the first call, then frozen. A start in the past gives 0.
     */
    public long getMillisUntilStart() {
        if (mMillisUntilStart == null) {
            DateTime now = mTimeProvider.now();
            long millis = mStart.toDateTime().getMillis() - now.toDateTime().getMillis();
            mMillisUntilStart = millis >= 0 ? millis : 0;
        }

        return mMillisUntilStart;
    }

    /**
     * Cached after the first call like getMillisUntilStart. Example: a 60-minute period starting
     * later gives 3,600,000. If it started 15 minutes ago and has 45 minutes left, it gives
     * 2,700,000.
     */
    public long getMillisInFuture() throws TimerSchedulePeriodHasEndedException {

        /**
         * If the current time is before the starting one
         * then the duration between the end & start == length of the period
         *
         * If the current time is after the starting time
         * then the duration between the end & the current now == length
         *
         */
        if (mMillisInFuture == null) {
            long millis;
            DateTime now = mTimeProvider.now();
            if (now.toDateTime().getMillis() < mStart.toDateTime().getMillis()) {
                millis = mEnd.toDateTime().getMillis() - mStart.toDateTime().getMillis();
            } else {
                millis = mEnd.toDateTime().getMillis() - now.toDateTime().getMillis();
            }
            // The end is already past. next() catches this and skips to the following period.
            if (millis < 0) {
                throw new TimerSchedulePeriodHasEndedException();
            } else {
                mMillisInFuture = millis;
            }
        }
        return mMillisInFuture;
    }


    public DateTime getStartingDate() {
        return mStart;
    }

    public DateTime getEndingDate() {
        return mEnd;
    }

    @Override
    public int compareTo(DateTime now) {
        // A start equal to now, or a start before now with an end not yet past, counts as current.
        if (mStart.compareTo(now) < 0 &&
                mEnd.compareTo(now) < 0) {
            return 1; // The period has ended
        } else if (mStart.compareTo(now) > 0) {
            return -1; // The period is in the future (has not started yet)
        }
        return 0; // The period is now
    }

}
