/*
 * Contract for converting between durations and dates under a fee: a start from an end, an end
 * from a duration with or without an explicit start, and the duration between two instants, with
 * exceptions for weekday and holiday limits and a missing zone schedule.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.NoParkingZoneScheduleException;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.exceptions.NumberMaxOfWeekDaysReachedException;

import org.joda.time.DateTime;

public interface ParkingDateCalculator {
    public DateTime getStartingDate(IFee fee, DateTime endingDate) throws NumberMaxOfHolidaysReachedException, NoParkingZoneScheduleException;
    public DateTime getEndingDate(IFee fee, long millis, DateTime startingDate) throws NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException;
    public DateTime getEndingDate(IFee fee, long millis) throws NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException;
    public long getDurationByInterval(DateTime dateTime1, DateTime dateTime2);
}
