/*
 * One street's time periods for a given day, built from a ScheduleWeekDay by copying each period's
 * start and end. Two schedules are equal when they share a street id and calendar day, ignoring
 * time of day and periods, and toString lists the periods like "9h - 12h30, 14h - 19h".
 */
package com.seldavan.iparque.models;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DailySchedule {
    private int streetId;
    private DateTime day;
    private List<Period> periods;

    public DailySchedule(int streetId, DateTime forDay, ScheduleWeekDay scheduleWeekDay) {
        this.streetId = streetId;
        day = forDay;

        periods = new ArrayList<>();

        for (ScheduleTimePeriod scheduleTimePeriod : scheduleWeekDay.getPeriods()) {
            periods.add(new Period(scheduleTimePeriod));
        }
    }

    public int getStreetId() {
        return streetId;
    }

    public DateTime getDay() {
        return day;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    @Override
    public boolean equals(Object object) {
        boolean returnValue = false;

        if (object instanceof DailySchedule) {
            DailySchedule scheduleToCheck = (DailySchedule) object;

            // isSameDay compares year, month and day fields in each DateTime's own zone, so the
            // same instant can fall on different days in different zones.
            if (isSameDay(scheduleToCheck.getDay(), getDay()) && scheduleToCheck.getStreetId() == getStreetId())
                returnValue = true;
        }

        return returnValue;
    }

    private boolean isSameDay(DateTime firstDate, DateTime secondDate) {
        return (firstDate.getDayOfMonth() == secondDate.getDayOfMonth() &&
                firstDate.getMonthOfYear() == secondDate.getMonthOfYear() &&
                firstDate.getYear() == secondDate.getYear());
    }

    @Override
    public String toString() {
        String schedule = "";

        for (Period period : periods) {
            // A separator is added only before the second and later periods; no periods gives an
            // empty string.
            if (schedule.length() > 0) {
                schedule += ", ";
            }

            schedule += period.toString();
        }

        return schedule;
    }

    class Period {
        private Time start;
        private Time end;

        public Period(ScheduleTimePeriod scheduleTimePeriod) {
            start = scheduleTimePeriod.getMinTime();
            end = scheduleTimePeriod.getMaxTime();
        }

        public Time getStart() {
            return start;
        }

        public Time getEnd() {
            return end;
        }

        @Override
        public String toString() {
            return timeFormat(start) + " - " + timeFormat(end);
        }

        private String timeFormat(Time time) {
            String formatted = time.getHours() + "h";

            int minutes = time.getMinutes();
            // Minutes are omitted when zero and padded below ten: 9:00 prints 9h, 9:05 prints
            // 9h05, 9:30 prints 9h30.
            formatted += minutes > 0 ? minutes > 9 ? minutes : "0" + minutes : "";

            return formatted;
        }
    }
}
