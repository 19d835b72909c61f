/*
 * Holds a duration as a total number of seconds plus separate hour, minute and second parts, and
 * turns it into clock strings, localized plural text or abbreviated text. Instances come from the
 * static from* factories or from fromString. The long-seconds constructor derives the parts with
 * secondsToHours, secondsToMinutes and secondsToSeconds, while the three-int constructor keeps the
 * parts as given. The mIncludeSeconds flag is the only mutable state; it starts true and decides
 * whether toString, pretty and the no-argument prettyTime show seconds. Ordering uses the total
 * seconds alone.
 */
package com.seldavan.iparque.models;

import android.content.res.Resources;
import android.util.Log;

import com.seldavan.iparque.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class Time implements Comparable<Time> {
    private static final String TAG = "Time";
    /**
     * Source for getTotalSeconds, getTotalMilliseconds, getTotalMinutes and compareTo; the split
     * parts below feed the part getters and the text output.
     */
    private final long mTotalSeconds;
    private final Hours mHours;
    private final Minutes mMinutes;
    private final Seconds mSeconds;
    private boolean mIncludeSeconds;

    /**
     * Example: 5025 seconds gives 1 hour, 23 minutes and 45 seconds. Hours drop whole days, so
     * 90000 seconds gives 1 hour and 0 minutes while the total stays 90000.
     */
    protected Time(long seconds) {
        this.mTotalSeconds = seconds;
        long hours = secondsToHours(this.mTotalSeconds), 
                minutes = secondsToMinutes(this.mTotalSeconds),
                seconds1 = secondsToSeconds(this.mTotalSeconds);
        this.mHours = Hours.hours((int)hours);
        this.mMinutes = Minutes.minutes((int) minutes);
        this.mSeconds = Seconds.seconds((int)seconds1);
        this.mIncludeSeconds = true;
    }

    /**
     * Parts are stored without normalizing: (0, 90, 0) keeps 90 minutes for display while the
     * total becomes 5400 seconds.
     */
    protected Time(int hours, int minutes, int seconds) {
        this.mTotalSeconds = TimeUnit.HOURS.toSeconds(hours) +
                TimeUnit.MINUTES.toSeconds(minutes) + TimeUnit.SECONDS.toSeconds(seconds);
        this.mHours = Hours.hours(hours);
        this.mMinutes = Minutes.minutes(minutes);
        this.mSeconds = Seconds.seconds(seconds);
        this.mIncludeSeconds = true;
    }

    public int getHours() {
        return mHours.getHours();
    }

    public int getMinutes() {
        return mMinutes.getMinutes();
    }

    public int getSeconds() {
        return mSeconds.getSeconds();
    }

    /**
     * Returns total time in minutes
     */
    public long getTotalMinutes() {
        // Built from the total seconds, so leftover seconds are dropped, e.g. 1:30:45 gives 90.
        return totalSecondsToMinutes(mTotalSeconds);
    }

    public long getTotalSeconds() {
        return mTotalSeconds;
    }

    @Override
    public String toString() {
        return String.format(getStringFormat(), mHours.getHours(), mMinutes.getMinutes(), mSeconds.getSeconds());
    }

    /**
     * Gets a text representation of the duration
     */
    public String pretty(Resources resources) {
        // Each nonzero part is appended with a leading space and the result is trimmed at the end,
        // so a missing hour leaves no gap at the start.
        String result = new String();

        if (mHours != null && mHours.getHours() > 0 ) {
            result += resources.getQuantityString(R.plurals.hour, mHours.getHours(), mHours.getHours());
        }
        if (mMinutes != null && mMinutes.getMinutes() > 0) {
            result += " " + resources.getQuantityString(R.plurals.minute, mMinutes.getMinutes(), mMinutes.getMinutes());
        }
        // Seconds are left out after setIncludeSeconds(false), even when nonzero.
        if (mIncludeSeconds && (mSeconds != null && mSeconds.getSeconds() > 0)) {
            result += " " + resources.getQuantityString(R.plurals.second, mSeconds.getSeconds(), mSeconds.getSeconds());
        }

        // A zero duration, or one whose only nonzero part is hidden seconds, falls back to the
        // zero-minutes plural text.
        if (result.isEmpty()) {
            result += " " + resources.getQuantityString(R.plurals.minute, 0, 0);
        }
        return result.trim();
    }

    /**
     * Prints proper text for hours and minutes
     */
    public String prettyTime(Resources resources) {
        String result = new String();
        // Hours and minutes are zero-padded to two digits, each followed by its localized
        // abbreviation; seconds never appear in this form.
        result += String.format("%02d", mHours.getHours());
        result += resources.getString(R.string.hour_abbreviated);
        result += String.format("%02d", mMinutes.getMinutes());
        result += resources.getString(R.string.minute_abbreviated);

        return result.trim();
    }

    /**
     * Gives e.g. 01:05, or 01:05:09 when seconds are included.
     */
    public String prettyTime() {
        String result = new String();
        result += String.format("%02d", mHours.getHours());
        result += ":";
        result += String.format("%02d", mMinutes.getMinutes());
        if(mIncludeSeconds) {
            result += ":";
            result += String.format("%02d", mSeconds.getSeconds());
        }
        return result.trim();
    }

    public long getTotalMilliseconds() {
        return mTotalSeconds * 1000;
    }

    public static long secondsToHours(long seconds) {
        long days = TimeUnit.SECONDS.toDays(seconds);
        // Whole days are removed first, so for non-negative input the result stays within 0 to 23.
        seconds -= days * 24 * 60 * 60;
        return TimeUnit.SECONDS.toHours(seconds);
    }

    public static long secondsToMinutes(long seconds) {
        // Whole hours are removed, leaving the minute within the hour: 5025 seconds gives 23.
        long hoursSecs = (TimeUnit.SECONDS.toHours(seconds) * 60) * 60;
        seconds -= hoursSecs;

        return TimeUnit.SECONDS.toMinutes(seconds);
    }

    public static long totalSecondsToMinutes(long seconds) {
        return TimeUnit.SECONDS.toMinutes(seconds);
    }

    public static long secondsToSeconds(long seconds) {
        // Removes whole hours and then whole minutes: 5025 seconds leaves 45.
        long hoursSecs = (TimeUnit.SECONDS.toHours(seconds) * 60) * 60;
        seconds -= hoursSecs;
        long minutesSecs = (TimeUnit.SECONDS.toMinutes(seconds) * 60);
        seconds -= minutesSecs;
        return TimeUnit.SECONDS.toSeconds(seconds);
    }

    /**
     * Returns a time representation
     * @param seconds Time in seconds
     * @return (eg.: 01:22:45)
     */
    public static String getClockTime(long seconds, boolean includeSeconds) {
        // Goes through fromSeconds, so hours wrap past a day just as in the long constructor.
        Time time = Time.fromSeconds(seconds);
        time.setIncludeSeconds(includeSeconds);
        return time.toString();
    }

    /**
     * Uses the argument instead of the stored mIncludeSeconds flag, which stays unchanged.
     */
    public String getClockTime(boolean includeSeconds) {

        return toString(getStringFormat(includeSeconds));
    }

    private String toString(String format) {
        return String.format(format, mHours.getHours(), mMinutes.getMinutes(), mSeconds.getSeconds());
    }

    private String getStringFormat() {
        return mIncludeSeconds ? "%02d:%02d:%02d" : "%02d:%02d";
    }

    private String getStringFormat(boolean includeSeconds) {
        return includeSeconds ? "%02d:%02d:%02d" : "%02d:%02d";
    }

    public static Time fromString(String time) {
        // Parses in the default time zone and reads the fields back with a default-zone Calendar,
        // so "01:22:45" yields Time(1, 22, 45).
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            return new Time(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND));
        }

        return null;
    }

    @Override
    public int compareTo(Time another) {
        if (this.mTotalSeconds > another.getTotalSeconds()) {
            return 1;
        } else if (this.mTotalSeconds < another.getTotalSeconds()) {
            return -1;
        } else {
            return 0;
        }
    }

    public void setIncludeSeconds(boolean includeSeconds) {
        this.mIncludeSeconds = includeSeconds;
    }

    public static Time fromHours(long hours) {
        return new Time(hours * 60 * 60);
    }

    public static Time fromMinutes(long minutes) {
        return new Time(minutes * 60);
    }

    public static Time fromSeconds(long seconds) {
        return new Time(seconds);
    }

    public static Time fromMilliseconds(long milliseconds) {
        // Integer division drops the remainder: 1999 ms becomes 1 second.
        return new Time(milliseconds / 1000);
    }

    public static Time fromDateTime(DateTime dateTime) {
        // Takes only the time of day; the date part of the DateTime is ignored.
        return new Time(dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute());
    }

    public static long totalMillisToHours(long total) {
        // Truncates: 5399999 ms gives 1 hour.
        return TimeUnit.MILLISECONDS.toHours(total);
    }

    public static long totalMillisToMinutes(long total) {
        return TimeUnit.MILLISECONDS.toMinutes(total);
    }

}
