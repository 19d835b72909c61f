/*
 * Represents a yearly holiday by month and day plus an exploration alias, read from a schedule
 * holiday ACO. Equality and hashCode use only month and day. The same date under two explorations
 * therefore counts as a duplicate in sets and list lookups.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.ScheduleHolidayACO;

import java.util.Calendar;

import org.joda.time.LocalDate;

public class Holiday implements ACOAdapter<ScheduleHolidayACO> {

    private int mMonth;

    private int mDay;

    private String mExploration;

    public Holiday() {

    }

    public Holiday(int month, int day, String exploration) {
        mMonth = month;
        mDay = day;
        mExploration = exploration;
    }

    public int getDay() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public String getExploration() {
        return mExploration;
    }

    @Override
    public Holiday fromACO(ScheduleHolidayACO aco) {
        return new Holiday(
                aco.getMonthNumber(),
                aco.getDayNumber(),
                aco.getExplorationAlias());
    }

    @Override
    public ScheduleHolidayACO toACO() {
        //noop
        return null;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Holiday) {
            Holiday holiday = (Holiday) object;
            // The exploration alias is left out of the comparison.
            return holiday.getMonth() == mMonth && holiday.getDay() == mDay;
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Matches equals by using the same two fields, e.g. 12/25 hashes to 31 * 12 + 25 = 397.
        return 31 * mMonth + mDay;
    }

    @Override
    public String toString() {
        // Renders the date in the current calendar year as ISO yyyy-MM-dd through Joda LocalDate,
        // which throws for a day that year lacks, such as February 29 outside leap years.
        return new LocalDate(Calendar.getInstance().get(Calendar.YEAR), mMonth, mDay).toString();
    }

}
