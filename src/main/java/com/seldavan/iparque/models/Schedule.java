package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.NoParkingZoneScheduleException;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.exceptions.NumberMaxOfWeekDaysReachedException;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Data class to represent the schedule of a parking zone.
 */
public class Schedule implements ParkingDateCalculator
{
    /* number of iterations to find the next weekDay */
    private static final int MAX_WEEKDAY_SEARCH_RECURSION = 7;
    /* number of iterations to skip consecutive holidays */
    private static final int MAX_HOLIDAY_SEARCH_RECURSION = 15;

    // provides the day and time of the app.
    private final ParkingZoneTimeProvider mTimeProvider;
    // week days list of the schedule
    private List<ScheduleWeekDay> mWeekDays = null;
    // holidays of the schedule
    private List<ScheduleHoliday> mHolidays  = null;

    /**
     * Holidays stay null until addHoliday or setHolidays runs. A null list is treated as having no
     * holidays.
     */
    public Schedule(ParkingZoneTimeProvider timeProvider)
    {
        mTimeProvider   = timeProvider;
        mWeekDays       = new ArrayList<>();
    }

    public Schedule(ParkingZoneTimeProvider timeProvider, List<ScheduleWeekDay> weekDays)
    {
        this(timeProvider);
        // The given list is kept by reference, so the sort in getWeekDay reorders the caller's
        // list too.
        mWeekDays = weekDays;
    }

    /**
     * Adds a week day to the internal list.
     *
     * @param weekDay week day to add.
     */
    public void addWeekDay(ScheduleWeekDay weekDay)
    {
        mWeekDays.add(weekDay);
    }

    /**
     * Adds a holiday to the internal list.
     *
     * @param holiday holiday to add.
     */
    public void addHoliday(ScheduleHoliday holiday)
    {
        if(mHolidays == null)
        {
            mHolidays = new ArrayList<>();
        }
        mHolidays.add(holiday);
    }

    /**
     * Sets the week days list.
     *
     * @param weekDays week days list.
     */
    public void setWeekDays(List<ScheduleWeekDay> weekDays)
    {
        // Kept by reference and sorted in place later by getWeekDay.
        mWeekDays = weekDays;
    }

    /**
     * Sets the holidays list.
     *
     * @param holidays holidays list.
     */
    public void setHolidays(List<ScheduleHoliday> holidays)
    {
        mHolidays = holidays;
    }

    /**
     * Gets the week day schedule of the specified date/time.
     *
     * @param currentTime day and time.
     * @return week day schedule or null.
     */
    public ScheduleWeekDay getWeekDay(final DateTime currentTime)
    {
        // With no week days there is no schedule for any day, and null is returned.
        if((mWeekDays == null || mWeekDays.isEmpty()))
        {
            return null;
        }

        // Sorts the stored list in place on every call. With duplicate day numbers, the first one
        // in ascending order wins.
        Collections.sort(mWeekDays, ScheduleWeekDay.SORT_ASCENDING);
        for(ScheduleWeekDay weekDay : mWeekDays)
        {
            // Joda's getDayOfWeek is ISO-numbered, 1 = Monday to 7 = Sunday, so getWeekDayNumber
            // must use the same numbering.
            if(weekDay.getWeekDayNumber() == currentTime.getDayOfWeek())
            {
                return weekDay;
            }
        }

        return null;
    }

    /**
     * Determines if the specified date/time is a holiday.
     *
     * @param currentTime day and time.
     * @return true if is a holiday, otherwise false.
     */
    public boolean isHoliday(final LocalDate currentTime)
    {
        if((mHolidays == null || mHolidays.isEmpty()))
        {
            return false;
        }

        for(ScheduleHoliday scheduleHoliday : mHolidays)
        {
            // ScheduleHoliday.equals accepts a LocalDate and compares only month and day, so a
            // holiday matches in every year.
            if(scheduleHoliday.equals(currentTime))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines the starting date to buy a parking ticket.
     *
     * @param fee fee.
     * @return date time if possible otherwise null.
     */
    @Override
    public DateTime getStartingDate(final IFee fee, DateTime currentTime) throws NumberMaxOfHolidaysReachedException, NoParkingZoneScheduleException
    {
        // Month fees always start at midnight on the first day of the current month, whatever the
        // schedule or holidays.
        if(fee instanceof MonthFee)
        {
            return new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(),1,0,0,0,currentTime.getZone());
        }

        ScheduleWeekDay weekDay = getWeekDay(currentTime);

        Time currentDateTime = Time.fromDateTime(currentTime);
        // Current day is in the interval of the schedule.
        if(!isHoliday(currentTime.toLocalDate()) && weekDay != null && weekDay.belongsToPeriod(currentDateTime))
        {
            // Day and week fees start at today's first period even when the current time is later.
            // For example, at 14:00 with a first period of 08:00–12:00, the start is 08:00 today.
            if(fee instanceof DayFee || fee instanceof WeekFee)
            {
                // return the min date time of the first period time of the schedule that belongs to the current time...
                ScheduleTimePeriod scheduleTimePeriod = weekDay.getFirstPeriod();
                return new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), currentTime.getDayOfMonth(),
                        scheduleTimePeriod.getMinTime().getHours(), scheduleTimePeriod.getMinTime().getMinutes(), scheduleTimePeriod.getMinTime().getSeconds(),
                        currentTime.getZone());
            }
            else
            {
               // A null result moves the start to the next period of today. Any other result
               // starts the ticket at the current time.
               if(weekDay.getBetweenPeriodInterval(currentDateTime)==null)
                {
                    // ...we can set the starting date at the starting time of the next interval.
                    ScheduleTimePeriod scheduleTimePeriod = weekDay.getNextPeriodInterval(currentDateTime);
                    // Next interval can be null if the schedule does not have more intervals on this day.
                    if(scheduleTimePeriod!=null)
                    {
                        return new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), currentTime.getDayOfMonth(),
                                scheduleTimePeriod.getMinTime().getHours(), scheduleTimePeriod.getMinTime().getMinutes(), scheduleTimePeriod.getMinTime().getSeconds(),
                                currentTime.getZone());
                    }
                }
                else
                {
                    return currentTime;
                }
            }
        }

        // find the next day of week and get its first time period
        for(int recursion = 0; recursion <= MAX_WEEKDAY_SEARCH_RECURSION; recursion++)
        {
            // At most 7 days are tried. Reaching the eighth pass throws, so a week where no day
            // has a first period ends in NoParkingZoneScheduleException.
            if(recursion==MAX_WEEKDAY_SEARCH_RECURSION)
            {
                throw  new NoParkingZoneScheduleException();
            }

            // Moves to the next non-holiday day at midnight before its week day is looked up.
            currentTime = getNextWeekDayDate(currentTime);
            weekDay     = getWeekDay(currentTime);

            ScheduleTimePeriod scheduleTimePeriod = weekDay != null ? weekDay.getFirstPeriod() : null;
            if(scheduleTimePeriod != null)
            {
                return new DateTime(currentTime.getYear(), currentTime.getMonthOfYear(), currentTime.getDayOfMonth(),
                        scheduleTimePeriod.getMinTime().getHours(), scheduleTimePeriod.getMinTime().getMinutes(), scheduleTimePeriod.getMinTime().getSeconds(),
                        currentTime.getZone());
            }
            else
            {
                // getNextWeekDayDate moves on to the following day.
            }
        }
        return null;
    }

    /**
     * Gets the next day of week date from the specified date time.
     *
     * @param currentTime date time.
     * @return date time of the next day of week.
     * @throws NumberMaxOfHolidaysReachedException
     * @throws NoParkingZoneScheduleException
     */
    protected DateTime getNextWeekDayDate(DateTime currentTime) throws NumberMaxOfHolidaysReachedException, NoParkingZoneScheduleException
    {
        // always starts at midnight. we are doing this because we need to check if
        // the starting day belongs to a holiday.
        DateTime currentDateTime    = null;

        // Starts the next day at midnight so that holiday checks and later period lookups see the
        // whole day.
        currentTime = currentTime.plusDays(1);
        currentTime = currentTime.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);

        // loop over the maximum of a week days to check for the next day of week active.
        for(int recursion = 0; currentDateTime == null && recursion < MAX_WEEKDAY_SEARCH_RECURSION; recursion++)
        {
            if(recursion == MAX_WEEKDAY_SEARCH_RECURSION)
            {
                throw new NoParkingZoneScheduleException();
            }

            // currentDateTime is set on the first pass, so the outer loop body runs once. For
            // example, called on day 1 at 10:00 with holidays on days 2 and 3, the result is day 4
            // at 00:00.
            currentDateTime = currentTime;
            // skip the following holidays
            for(int numHolidays = 0; isHoliday(currentDateTime.toLocalDate()) && numHolidays < MAX_HOLIDAY_SEARCH_RECURSION; numHolidays++)
            {
                if(numHolidays==MAX_HOLIDAY_SEARCH_RECURSION)
                {
                    throw new NumberMaxOfHolidaysReachedException();
                }
                currentDateTime = currentDateTime.plusDays(1);
            }

            currentTime     = currentDateTime.plusDays(1);
        }

        return currentDateTime;
    }

    /**
     * Determines the ending date time of a parking ticket based on a fee.
     * this method handles the holidays automatically.
     *
     * @param fee    fee.
     * @param delta  delta time in minutes.
     * @return date time if possible otherwise null.
     */
    @Override
    public DateTime getEndingDate(final IFee fee, long delta) throws NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException
    {
        // "Now" comes from the time provider, not the system clock.
        return getEndingDate(fee, delta, mTimeProvider.now());
    }

    /**
     * Determines the ending date time of a parking ticket based on a fee and an initial date time.
     * this method handles the holidays automatically.
     *
     * @param fee    fee.
     * @param delta  delta time in minutes.
     * @param from   initial date.
     * @return date time if possible otherwise null.
     */
    @Override
    public DateTime getEndingDate(final IFee fee, long delta, DateTime from) throws NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException
    {
        // A null fee or start date returns null instead of throwing.
        if(fee != null && from != null)
        {
            if(fee instanceof MonthFee)
            {
                return getEndingDateOfMonth(from);
            }
            else if(fee instanceof DayFee)
            {
                return getEndingDateOfDay(from);
            }
            else if(fee instanceof WeekFee)
            {
                return getEndingDateOfWeek(from);
            }
            else // hourly based fees rounded to the minute
            {
                // Every fee other than month, day or week is treated as minute-based, with delta
                // counted in minutes.
                return getEndingDateOfMinutes(delta,from);
            }
        }
        return null;
    }

    /**
     * Gets the ending time by consuming the specified minutes along the schedule periods.
     * Takes in mind the starting time, holidays and days of week with no time intervals.
     *
     * @param delta  number of minutes.
     * @param from date time where does the schedule calculation starts.
     * @return date time.
     * @throws NumberMaxOfWeekDaysReachedException
     */
    private DateTime getEndingDateOfMinutes(long delta, DateTime from) throws NumberMaxOfWeekDaysReachedException
    {
        DateTime currentDateTime    = from;
        ScheduleWeekDay weekDay     = null;

        Time currentTime            = Time.fromDateTime(currentDateTime);

        int recursionCounter = 0;
        // Counts consecutive days that are holidays or have no periods. It resets after each
        // working day, so only 7 such days in a row throw.
        while(recursionCounter < MAX_WEEKDAY_SEARCH_RECURSION)
        {
            weekDay = getWeekDay(currentDateTime);
            // it is not a holiday and the day of week has periods in the schedule.
            if(!isHoliday(currentDateTime.toLocalDate()) && weekDay!=null && weekDay.hasPeriods())
            {
                for (ScheduleTimePeriod te : weekDay.getPeriods())
                {
                    // we must discard the periods that lie before the starting time.
                    if(currentDateTime.getDayOfWeek() == weekDay.getWeekDayNumber() && te.compareTo(currentTime) < 0)
                    {
                        // Skips periods that end before the start time. On later days currentTime
                        // is 00:00, so nothing is skipped there.
                        continue;
                    }

                    // A start before the period counts from the period's start. A start inside the
                    // period counts from the start itself.
                    if(te.getMinTime().compareTo(currentTime)> 0 && te.getMaxTime().compareTo(currentTime)>0)
                    {
                        // Mismo día, pero el periodo puede estar más adelantado. Como el cálculo parte desde el mínimo del periodo, nos aseguramos que comience
                        // en el tiempo establecido de la fecha inicial (currentDate).
                        currentTime = te.getMinTime();
                    }
                    // Whole minutes, truncated. For example, 10:00:30
                    // to 12:00:00 is 7170 s, which gives 119.
                    long durationMinutes = TimeUnit.SECONDS.toMinutes(te.getMaxTime().getTotalSeconds()-currentTime.getTotalSeconds());
                    // Example: delta 90 from 11:00 with periods 09:00–12:00 and 14:00–18:00. The
                    // first period uses 60, leaving 30, and the ticket ends at 14:30.
                    if(durationMinutes >= delta)
                    {
                        // newDateTime starts at the current time of the period.
                        DateTime newDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(),
                                                currentTime.getHours(),currentTime.getMinutes(),currentTime.getSeconds(),currentDateTime.getZone());
                        // plus the time delta value.
                        return newDateTime.plusMinutes((int)delta);
                    }

                    // Minutes not covered by this period carry over to the next period or day.
                    delta -= durationMinutes;
                }
                // A day that had periods resets the count of consecutive empty days.
                recursionCounter = 0;
            }
            else
            {
                recursionCounter++;
            }

            // Only the date of currentDateTime is used from here on. The time of day comes from
            // currentTime, which is reset to 00:00.
            currentDateTime = currentDateTime.plusDays(1);
            // the following days are checked from the beginning of the day.
            currentTime     = new Time(0);

            if(delta < 0)
            {
                return currentDateTime;
            }
        }

        throw new NumberMaxOfWeekDaysReachedException();
    }

    /**
     * Gets the ending date of the day based on the starting day date time.
     * it just will use the last time interval of the day of the week.
     *
     * @param from date time of the starting day.
     * @return date time of the end of the day.
     * @throws NumberMaxOfWeekDaysReachedException
     * @throws NumberMaxOfHolidaysReachedException
     */
    private DateTime getEndingDateOfDay(DateTime from) throws NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException
    {
        DateTime currentDateTime    = from;
        ScheduleWeekDay weekDay     = null;

        // Non-holiday days and holidays are counted separately. 15 holidays, or 7 non-holiday days
        // without a match, throw.
        for(int recursion = 0, holidays = 0; recursion < MAX_WEEKDAY_SEARCH_RECURSION; )
        {
            if(holidays >= MAX_HOLIDAY_SEARCH_RECURSION)
            {
                throw  new NumberMaxOfHolidaysReachedException();
            }
            // check it this day does not belongs to a holiday
            if(!isHoliday(currentDateTime.toLocalDate()))
            {
                weekDay = getWeekDay(currentDateTime);
                // if the day of week is in the schedule...
                if(weekDay!=null)
                {
                    ScheduleTimePeriod lastPeriod = weekDay.getLastPeriod();
                    // ...and the last period belongs to the current day.
                    // that is if the last period equals the current time or
                    // it is greater than (that means, after) the current time.
                    if(lastPeriod != null && lastPeriod.compareTo(Time.fromDateTime(currentDateTime)) >= 0)
                    {
                        return new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(),
                                lastPeriod.getMaxTime().getHours(), lastPeriod.getMaxTime().getMinutes(), lastPeriod.getMaxTime().getSeconds(),
                                currentDateTime.getZone());
                    }
                }
                recursion++;
            }
            else
            {
                holidays++;
            }
            // Later days are checked from midnight, so any last period on them matches.
            currentDateTime = currentDateTime.plusDays(1);
            // we always starts at midnight.
            currentDateTime = currentDateTime.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
        }

        throw new NumberMaxOfWeekDaysReachedException();
    }

    /**
     * Gets the ending date of the week based on the starting day date time.
     * it just will use the last time interval of the last day of week.
     *
     * @param from date time of the starting day.
     * @return date time of the end of the day.
     * @throws NumberMaxOfWeekDaysReachedException
     */
    private DateTime getEndingDateOfWeek(DateTime from) throws NumberMaxOfWeekDaysReachedException
    {
        DateTime currentDateTime    = from;
        ScheduleWeekDay weekDay     = null;
        ScheduleWeekDay lastWeek     = null;

        // days without periods increase the recursion value, holidays do not count as days of the week.
        for(int recursion = 0, dayOfWeek = 1; dayOfWeek < MAX_WEEKDAY_SEARCH_RECURSION || lastWeek==null || !lastWeek.hasPeriods();)
        {
            // Starts from the day after from. The loop runs until 6 non-holiday days have passed
            // and the latest scheduled day seen has periods. For example, from Monday with no
            // holidays it stops on Sunday.
            currentDateTime = currentDateTime.plusDays(1);

            // Counts days that are not in the schedule or have no periods, holidays included.
            // Seven such days throw.
            if(recursion >= MAX_WEEKDAY_SEARCH_RECURSION)
            {
                throw new NumberMaxOfWeekDaysReachedException();
            }

            weekDay = getWeekDay(currentDateTime);
            if(weekDay!=null)
            {
                // Keeps the latest day found in the schedule. Its last period supplies the end
                // time, while the date comes from currentDateTime.
                lastWeek = weekDay;
            }

            if(weekDay==null || !weekDay.hasPeriods())
            {
                recursion++;
            }

            // Each holiday extends the week by one calendar day.
            if(!isHoliday(currentDateTime.toLocalDate()))
            {
                dayOfWeek++;
            }
        }

        ScheduleTimePeriod lastPeriod = lastWeek.getLastPeriod();
        return new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(),
                lastPeriod.getMaxTime().getHours(), lastPeriod.getMaxTime().getMinutes(),lastPeriod.getMaxTime().getSeconds(), currentDateTime.getZone());
    }

    /**
     * Gets the ending date of the month based on the starting day date time.
     * it just will use 23:59:59 time as the ending time.
     *
     * @param from date time of the starting day.
     * @return date time of the end of the month.
     */
    private DateTime getEndingDateOfMonth(DateTime from)
    {
        // Ends on the month's last day at 23:59:59. For example, any day in a 30-day month gives
        // the 30th at 23:59:59.
        return new DateTime(from.getYear(), from.getMonthOfYear(),from.toLocalDate().dayOfMonth().getMaximumValue(), 23,59,59, from.getZone());
    }

    /**
     * Gets the duration of a date time interval base on this schedule.
     *
     * @param from from start date time.
     * @param to   to end date time.
     * @return number of seconds.
     */
    @Override
    public long getDurationByInterval(final DateTime from, final DateTime to)
    {
        // The result is in seconds. Null or reversed bounds, or an empty schedule, give 0.
        if(from == null || to == null || from.compareTo(to) > 0 )
        {
            // The delta time cannot be computed.
            return 0;
        }
        else if((mWeekDays == null || mWeekDays.isEmpty()))
        {
            // nothing to compute here.
            return 0;
        }

        DateTime currentDateTime = from;
        ScheduleWeekDay weekDay     = null;
        long durationInSeconds = 0L;
        // from's time of day, used only to discard periods on from's own day.
        final Time position = Time.fromDateTime(from);
        long periodDuration = 0L;

        while(currentDateTime.compareTo(to) <= 0)
        {
            // no holiday
            if(!isHoliday(currentDateTime.toLocalDate()))
            {
                // is part of the schedule.
                weekDay = getWeekDay(currentDateTime);
                // check if it was setup correctly or the schedule was empty
                if(weekDay == null || weekDay.getPeriods()==null || weekDay.getPeriods().isEmpty())
                {
                    // move to the next day
                    currentDateTime = currentDateTime.plusDays(1).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                    // Days without periods advance to the next day at midnight.
                    continue;
                }

                final DateTime begin = currentDateTime;

                // there are periods per day with time intervals.
                for(ScheduleTimePeriod period : weekDay.getPeriods()) {

                    // discard time intervals that lie before the starting time,
                    // in the first day and only in the first day.
                    if( currentDateTime.getDayOfYear() == from.getDayOfYear()    &&
                        period.compareTo(position) < 0)
                    {
                       // The first-day test compares the day of the year only, not the year.
                       continue;
                    }

                    // Create the period interval, that is
                    // at the beginning of the day, but with this interval date/time value.
                    final DateTime periodMinDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(),
                                                                    period.getMinTime().getHours(), period.getMinTime().getMinutes(), period.getMinTime().getSeconds(),
                                                                    currentDateTime.getZone());
                    final DateTime periodMaxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(),
                                                                    period.getMaxTime().getHours(), period.getMaxTime().getMinutes(), period.getMaxTime().getSeconds(),
                                                                    currentDateTime.getZone());

                    // Reaching a period that starts at or after 'to' on 'to's day ends the count.
                    if( currentDateTime.getDayOfYear() == to.getDayOfYear() && // current day should equal to the day of 'to' param.
                        to.compareTo(periodMinDateTime) <= 0)
                    {
                        // the 'to' lies before this period.
                        // nothing more to add.
                        return durationInSeconds;
                    }

                    // current date is before the period start
                    if(currentDateTime.compareTo(periodMinDateTime) < 0)
                    {
                        if(periodMaxDateTime.compareTo(to) >= 0 )
                        {
                            // the 'to' lies in this period.
                            // add the seconds from the period start to 'to'.
                            durationInSeconds += (to.toDate().getTime() - periodMinDateTime.toDate().getTime())/1000L;
                            return durationInSeconds;
                        }

                        // the 'to' is out of this period
                        // adds the whole period and continues through the slots.
                        periodDuration = period.getDuration();
                        // getDuration returns minutes, so multiplying by 60 gives seconds. Any
                        // partial minute is lost.
                        periodDuration *= 60;
                    }
                    // current date is between the period min and max time/datetime...
                    else if(currentDateTime.compareTo(periodMinDateTime) >= 0 && currentDateTime.compareTo(periodMaxDateTime) < 0)
                    {
                        // The current time is inside the period, so only the part from now to the
                        // end of the period counts.
                        if(periodMaxDateTime.compareTo(to) >= 0 )
                        {
                            // the 'to' lies in this period.
                            // add the seconds from the current date to 'to'.
                            durationInSeconds +=(to.toDate().getTime() - currentDateTime.toDate().getTime())/1000L;
                            return durationInSeconds;
                        }

                        // the 'to' is out of this period
                        // adds the rest of the period and continues through the slots.
                        periodDuration = (periodMaxDateTime.toDate().getTime() - currentDateTime.toDate().getTime())/1000L;
                    }
                    else
                    {
                        // The current time is at or past this period's end, so the period adds
                        // nothing.
                        continue;
                    }

                    durationInSeconds += periodDuration;
                }

                // we have another day of time period.
                // it does not matter what time is it. truncate time to hour of day 0
                currentDateTime = begin.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
            }

            // Worked days were reset to midnight before this. Holidays advance to the next day at
            // midnight.
            currentDateTime = currentDateTime.plusDays(1).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
        }

        return durationInSeconds;
    }

    /**
     * Gets the list of the week days of this schedule.
     *
     * @return week days.
     */
    public List<ScheduleWeekDay> getWeekDays()
    {
        // Returns the stored list itself, which getWeekDay sorts in place.
        return mWeekDays;
    }
}
