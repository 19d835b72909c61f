/*
 * Holds one week day's time periods and answers questions about a given time against them: which
 * period it falls in, whether any period qualifies, and which period comes next. Each query sorts
 * the period list in place before scanning it, because getLastPeriod leaves the list in descending
 * order.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.ScheduleWeekDayACO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleWeekDay  implements ACOAdapter<ScheduleWeekDayACO>{

    /**
     * Orders days by week-day number, lowest first; both numbers must be non-null, because the
     * comparison unboxes them.
     */
    public static final Comparator<ScheduleWeekDay> SORT_ASCENDING = (lhs, rhs) -> {
        if(lhs.getWeekDayNumber() == rhs.getWeekDayNumber()){
            return 0;
        }

        return lhs.getWeekDayNumber() > rhs.getWeekDayNumber() ? 1 : -1;
    };

    public static final Comparator<ScheduleWeekDay> SORT_DESCENDING = (lhs, rhs) -> {
        if(lhs.getWeekDayNumber() == rhs.getWeekDayNumber()){
            return 0;
        }

        return lhs.getWeekDayNumber() < rhs.getWeekDayNumber() ? 1 : -1;
    };

    private Integer mWeekDayNumber;
    private List<ScheduleTimePeriod> mPeriods;

    /**
     * Leaves the week-day number null, and toString and both comparators unbox it, so they fail on
     * such an instance.
     */
    public ScheduleWeekDay(){
        mPeriods = new ArrayList<>();
    }

    public ScheduleWeekDay(int weekDayNumber){
        mWeekDayNumber = weekDayNumber;
        mPeriods = new ArrayList<>();
    }

    public void addPeriod(ScheduleTimePeriod period){
        mPeriods.add(period);
    }

    /**
     * Stores the given list itself, so later sorts reorder the caller's list; null is accepted and
     * counts as having no periods.
     */
    public void setPeriods(List<ScheduleTimePeriod> periods) {
        mPeriods = periods;
    }

    public boolean hasPeriods(){
        return mPeriods != null && !mPeriods.isEmpty();
    }

    public Integer getWeekDayNumber() {
        return mWeekDayNumber;
    }

    public List<ScheduleTimePeriod> getPeriods() {
        return mPeriods;
    }

    @Override
    public ScheduleWeekDayACO toACO() {
        return null;
    }

    @Override
    public ScheduleWeekDay fromACO(ScheduleWeekDayACO aco) {
        ScheduleWeekDay weekDay = new ScheduleWeekDay(aco.getWeekDay());
        // A null period list in the transfer object stays null rather than becoming empty;
        // hasPeriods treats both cases alike.
        weekDay.setPeriods(aco.getPeriods() == null ? null : (List<ScheduleTimePeriod>) ACOAdapterFactory.newInstance(ScheduleTimePeriod.class, aco.getPeriods()));
        return weekDay;
    }

    /**
     * Returns the first period, in ascending order, whose compareTo against the time gives 0, or
     * null when none does.
     */
    public ScheduleTimePeriod getBetweenPeriodInterval(Time fromTime) {
        if(!hasPeriods()) return null;
        Collections.sort(mPeriods, ScheduleTimePeriod.SORT_ASCENDING);
        for (ScheduleTimePeriod period : mPeriods){
            if(period.compareTo(fromTime) == 0) return period;
        }
        return null;
    }

    public boolean belongsToPeriod(Time fromTime){
        if(!hasPeriods()) return false;
        Collections.sort(mPeriods, ScheduleTimePeriod.SORT_ASCENDING);
        for (ScheduleTimePeriod period : mPeriods){
            if(period.compareTo(fromTime) >= 0) return true;
        }
        return false;
    }

    public ScheduleTimePeriod getNextPeriodInterval(Time fromTime) {
        if(!hasPeriods()) return null;
        Collections.sort(mPeriods, ScheduleTimePeriod.SORT_ASCENDING);
        for (ScheduleTimePeriod period : mPeriods){
            // Requires a result strictly greater than zero, unlike belongsToPeriod, so a period
            // that compares equal to the time is skipped.
            if(period.compareTo(fromTime) > 0) return period;
        }
        return null;
    }

    public ScheduleTimePeriod getFirstPeriod() {
        if(!hasPeriods()) return null;
        Collections.sort(mPeriods, ScheduleTimePeriod.SORT_ASCENDING);
        return mPeriods.get(0);
    }

    public ScheduleTimePeriod getLastPeriod() {
        if(!hasPeriods()) return null;
        // A descending sort puts the last period at index 0, and the list keeps that order until
        // the next query sorts it again.
        Collections.sort(mPeriods, ScheduleTimePeriod.SORT_DESCENDING);
        return mPeriods.get(0);
    }

    @Override
    public String toString() {
        return mWeekDayNumber.toString();
    }
}
