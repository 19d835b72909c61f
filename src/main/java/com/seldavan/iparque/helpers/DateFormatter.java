/*
 * Converts between Joda-Time or java.util dates and strings for display and for queries. Display
 * uses "HH:mm:ss", "dd/MM/yyyy" and their combination "HH:mm:ss, dd/MM/yyyy", with formatters
 * built fresh on each call. The string parsers read the same display patterns and turn empty input
 * or any failure into null. Query strings use "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" through
 * SimpleDateFormat.
 */
package com.seldavan.iparque.helpers;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateFormatter {
    private static final String TAG = "DateFormatter";

    public static final String date = "dd-MM-yyyy";
    /**
     * This is the pattern read by parseDatetimeStringToDateObject, the same layout that
     * printQueryDate writes.
     */
    public static final String datetime = "yyyy-MM-dd HH:mm:ss";

    public static DateTimeFormatter getTimeFormatter() {
        return DateTimeFormat.forPattern("HH:mm:ss").withLocale(Locale.getDefault());
    }

    public static DateTimeFormatter getDateTimeFormatter() {
        return DateTimeFormat.forPattern("HH:mm:ss, dd/MM/yyyy").withLocale(Locale.getDefault());
    }

    public static DateTimeFormatter getLocalDateFormatter() {
        return DateTimeFormat.forPattern("dd/MM/yyyy").withLocale(Locale.getDefault());
    }

    public static String printLocalDate(LocalDate date) {
        DateTimeFormatter formatter = getLocalDateFormatter();

        return (formatter != null ? formatter.print(date) : null);
    }

    /**
     * toExtra and fromExtra share the "dd/MM/yyyy" pattern, so a string from toExtra parses back
     * to the same LocalDate.
     */
    public static String toExtra(LocalDate date) {
        return printLocalDate(date);
    }
    public static LocalDate fromExtra(String date){
        return parseLocalDate(date);
    }

    /**
     * @return If dateA and dateB fall on the same day, the time of dateB,
     * otherwise the date and time of dateB
     */
    public static String printDateTime(DateTime dateA, DateTime dateB) {
        // Day of year and year are read in each value's own zone, so whether two instants share a
        // day depends on the zones they carry.
        if (dateA.getDayOfYear() == dateB.getDayOfYear() && dateA.getYear() == dateB.getYear()) {
            return printTime(dateB);
        } else {
            return printDateTime(dateB);
        }
    }

    public static String printDateTime(DateTime datetime) {
        DateTimeFormatter formatter = getDateTimeFormatter();

        return (formatter != null ? formatter.print(datetime) : null);
    }

    public static String printTime(DateTime datetime) {
        DateTimeFormatter formatter = getTimeFormatter();

        return (formatter != null ? formatter.print(datetime) : null);
    }

    public static String printDateInterval(DateTime start, DateTime end) {
        // The same-day case prints "HH:mm:ss - HH:mm:ss, dd/MM/yyyy" with the date once; otherwise
        // both full date-times are joined. DateTime equality also compares the zone, so two values
        // in different zones take the second branch.
        if (start.withTimeAtStartOfDay().equals(end.withTimeAtStartOfDay())) {
            return printTime(start) + " - " + printTime(end) + ", " + printLocalDate(start.toLocalDate());
        } else {
            return printDateTime(start) + " - " + printDateTime(end);
        }
    }

    public static String printQueryDate(DateTime date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The formatter takes the DateTime's zone, so the printed clock time matches the value's
        // own fields and not the device zone.
        format.setTimeZone(date.getZone().toTimeZone());
        return format.format(date.toDate());
    }

    public static String printOnlyQueryDate(DateTime date) {
        // No zone is set here, so the date follows the device default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date.toDate());
    }

    public static String printQueryDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static LocalDate parseLocalDate(String dateString) {
        // Null or empty input returns null without logging; an unparsable string is logged and
        // also gives null.
        if (dateString != null && !dateString.equals("")) {
            try {
                return LocalDate.parse(dateString, getLocalDateFormatter());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The millisecond instant is read in the default zone to choose the calendar date.
     */
    public static LocalDate parseLocalDate(long millis) {
        return new LocalDate(millis);
    }

    public static DateTime parseDatetime(String dateString) {
        if (dateString != null && !dateString.equals("")) {
            try {
                // Reads the "HH:mm:ss, dd/MM/yyyy" layout that printDateTime writes, in the
                // default zone.
                return DateTime.parse(dateString, getDateTimeFormatter());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        return null;
    }

    public static DateTime parseDatetime(long millis) {
        return new DateTime(millis);
    }

    public static Date parseDateFromLocal(String dateString) {
        // Gives null when the string is empty or does not parse.
        return (parseLocalDate(dateString) != null ? parseLocalDate(dateString).toDate() : null);
    }

    public static DateTime parseDatetimeFromLocal(String dateString) {
        return (parseDatetime(dateString) != null ? parseDatetime(dateString).toDateTime() : null);
    }

    public static Date parseDatetimeStringToDateObject(String dateString) {
        try {
            SimpleDateFormat prev = new SimpleDateFormat(datetime);
            return prev.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
