/*
 * Contract for a parking zone that also supplies zone time: fee period, schedule and a year's
 * holidays arrive as Observables, while minimum and maximum durations are read directly and may
 * throw NoParkingDurationLimitException.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

import java.util.List;

import rx.Observable;

public interface ParkingZone extends ParkingZoneTimeProvider {
    Observable<FeePeriod> getFee();

    Observable<Schedule> getSchedule();

    Observable<List<ScheduleHoliday>> getHolidays(int year);

    Integer getMinDuration() throws NoParkingDurationLimitException;

    Integer getMaxDuration() throws NoParkingDurationLimitException;

    void setFeePeriod(FeePeriod feePeriods);

    void setSchedule(Schedule schedule);

    void setMinDuration(Integer minDuration);

    void setMaxDuration(Integer maxDuration);
}
