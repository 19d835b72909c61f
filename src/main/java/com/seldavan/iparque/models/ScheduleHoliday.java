/*
 * Represents a recurring holiday as a month and day with no year, so it matches that date in any
 * year. equals accepts a LocalDate or another ScheduleHoliday, which lets a list of holidays be
 * checked against a date.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.StreetHolidayACO;

import java.util.Calendar;

import org.joda.time.LocalDate;

/**
 * Schedule holiday model.
 */
public class ScheduleHoliday implements ACOAdapter<StreetHolidayACO>
{
    private int mMonth;
    private int mDay;

    public ScheduleHoliday() {
    }

    public ScheduleHoliday(LocalDate from) {
        this(from.getMonthOfYear(), from.getDayOfMonth());
    }

    public ScheduleHoliday(int month, int day)
    {
        mMonth  = month;
        mDay    = day;
    }

    @Override
    public ScheduleHoliday fromACO(StreetHolidayACO value) {
        return new ScheduleHoliday(value.getMonth(), value.getDay());
    }

    @Override
    public StreetHolidayACO toACO() {
        return null;
    }

    /**
     * Compares a schedule holiday with the specified date.
     *
     * @param date date to compare.
     * @return true if the specified schedule holiday was the same as the
     * specified date.
     */
    @Override
    public boolean equals(Object date)
    {
        // Any LocalDate with the same month and day matches, whatever its year.
        if(date instanceof LocalDate)
        {
            LocalDate ld = (LocalDate)date;
            return ld.getMonthOfYear() == mMonth && ld.getDayOfMonth() == mDay;
        }
        else if(date instanceof ScheduleHoliday)
        {
            ScheduleHoliday sh = (ScheduleHoliday)date;
            return sh.mMonth == mMonth && sh.mDay == mDay;
        }
        // Other types fall back to Object identity comparison.
        return super.equals(date);
    }

    @Override
    public String toString() {
        // The year comes from the current calendar.
        return new LocalDate(Calendar.getInstance().get(Calendar.YEAR),mMonth,mDay).toString();
    }
}
