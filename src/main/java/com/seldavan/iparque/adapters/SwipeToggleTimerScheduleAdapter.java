package com.seldavan.iparque.adapters;

import android.util.Log;

import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimerSchedule;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleTimerSchedule;
import com.seldavan.iparque.models.Schedule;
import com.seldavan.iparque.models.ScheduleTimePeriod;
import com.seldavan.iparque.models.ScheduleWeekDay;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

import org.joda.time.DateTime;

/**
 * Builds one timer schedule from per-day periods, covering the days from "from" through the day of
 * "to".
 */
public class SwipeToggleTimerScheduleAdapter {
    private static final String TAG = "STTSAdapter";

    public static ISwipeToggleTimerSchedule newInstance(ParkingZoneTimeProvider timeProvider, DateTime from, DateTime to, Schedule parkingSchedule){
        DateTime currentDate = from;

        SwipeToggleTimerSchedule timerSchedule = new SwipeToggleTimerSchedule(timeProvider);

        ScheduleWeekDay weekDay;
        // The day of "to" is always included, even when "to" falls earlier on that day than
        // "from"'s time of day.
        for(DateTime now = from; now.getDayOfYear() == to.getDayOfYear() || now.isBefore(to);){
            // Holidays add no period at all.
            if (!parkingSchedule.isHoliday(now.toLocalDate())) {
                // currentDate advances together with now, so both always refer to the same day.
                weekDay = parkingSchedule.getWeekDay(currentDate);
                if (weekDay != null && weekDay.getPeriods() != null && !weekDay.getPeriods().isEmpty()) {

                    for (ScheduleTimePeriod period : weekDay.getPeriods()) {


                        // Period times are offsets from local midnight in now's zone.
                        DateTime adjustedDate = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0, 0, now.getZone());

                        // An incomplete period is skipped on its own; the day's other periods are
                        // still added.
                        if (period == null || period.getMinTime() == null || period.getMaxTime() == null) {
                            Log.d(TAG, "There is an empty period " + period);
                            continue;
                        }

                        timerSchedule.addPeriod(
                                adjustedDate
                                        .plusHours(period.getMinTime().getHours())
                                        .plusMinutes(period.getMinTime().getMinutes())
                                        .plusSeconds(period.getMinTime().getSeconds()),
                                adjustedDate
                                        .plusHours(period.getMaxTime().getHours())
                                        .plusMinutes(period.getMaxTime().getMinutes())
                                        .plusSeconds(period.getMaxTime().getSeconds()));
                    }
                } else {
                    // A day with no configured periods counts as open all day, from 00:00:00 to
                    // 23:59:59.
                    timerSchedule.addPeriod(
                            new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0, 0, now.getZone()),
                            new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 23, 59, 59, now.getZone())
                    );
                }

            }

            now = now.plusDays(1);
            currentDate = currentDate.plusDays(1);
        }

        return timerSchedule;
    }
}
