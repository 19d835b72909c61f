/*
 * Groups a week-day number with its list of time periods; getPeriods hands back the stored list
 * itself, which is null if never set.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

public class ScheduleWeekDayACO implements IACO
{
    private int weekDay;
    private List<ScheduleTimePeriodACO> periods;

    public int getWeekDay() {
        return weekDay;
    }

    public List<ScheduleTimePeriodACO> getPeriods() {
        return periods;
    }
}
