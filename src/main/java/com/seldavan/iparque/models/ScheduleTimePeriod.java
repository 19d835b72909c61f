package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.ScheduleTimePeriodACO;

import java.util.Comparator;

/**
 * Period between two times of day. It compares against a single Time by position, not against
 * another period.
 */
public class ScheduleTimePeriod implements ACOAdapter<ScheduleTimePeriodACO>, Comparable<Time>
{
    /**
     * Both orders use only the start time; end times are ignored.
     */
    public static final Comparator<ScheduleTimePeriod> SORT_ASCENDING = (t1, t2) -> t1.getMinTime().compareTo(t2.getMinTime());
    public static final Comparator<ScheduleTimePeriod> SORT_DESCENDING = (t1, t2) -> -t1.getMinTime().compareTo(t2.getMinTime());

    private Time mMinTime;
    private Time mMaxTime;

    public ScheduleTimePeriod() {
    }

    public ScheduleTimePeriod(Time minTime, Time maxTime) {
        mMinTime = minTime;
        mMaxTime = maxTime;
    }

    public Time getMinTime() {
        return mMinTime;
    }

    public Time getMaxTime() {
        return mMaxTime;
    }

    @Override
    public ScheduleTimePeriod fromACO(ScheduleTimePeriodACO from) {
        Time time = Time.fromString(from.getStart());
        Time end = Time.fromString(from.getEnd());

        return new ScheduleTimePeriod(time, end);
    }

    @Override
    public ScheduleTimePeriodACO toACO() {
        return null;
    }

    /**
     * Determines if the specified time belongs to this schedule time interval.
     *
     * @param position time to check.
     * @return true if the specified time belongs to this schedule time interval, otherwise false.
     */
    public boolean belongs(final Time position)
    {
        // Both ends are inclusive.
        return position.compareTo(mMinTime) >= 0 && position.compareTo(mMaxTime) <= 0;
    }

    @Override
    public int compareTo(Time other) {
        // Returns -1 when the period lies entirely before the time, 1 when entirely after, and 0
        // when it touches or contains it. For example, 09:00–12:00 compared with 13:00 gives -1,
        // with 08:00 gives 1, and with 12:00 gives 0.
        if(mMinTime.compareTo(other) < 0 && mMaxTime.compareTo(other) < 0)
        {
            return -1;
        }
        else if (mMinTime.compareTo(other) > 0 && mMaxTime.compareTo(other) > 0)
        {
            return 1;
        }
        return 0;
    }

    /**
     * Gets the total duration of this interval.
     *
     * @return total minutes of this interval.
     */
    public int getDuration()
    {
        // Length in minutes, not seconds. For example, 09:00–12:30 gives 210.
        return (int)Time.totalSecondsToMinutes(mMaxTime.getTotalSeconds() - mMinTime.getTotalSeconds());
    }
}
