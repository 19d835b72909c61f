package com.seldavan.iparque.database.converters;

import androidx.room.TypeConverter;

import org.joda.time.DateTime;

/**
 * Stores a DateTime as its epoch milliseconds. The _Impl classes bind and read the value as a
 * plain long, so a missing date is stored as 0 and 0 reads back as null.
 */
public class DateTimeConverter {

    @TypeConverter
    public static long toLong(DateTime dateTime) {
        return dateTime == null ? 0 : dateTime.getMillis();
    }

    @TypeConverter
    public static DateTime toDateTime(long millis) {
        return millis == 0 ? null : new DateTime(millis);
    }
}
