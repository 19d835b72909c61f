package com.seldavan.sdk.iparque.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {

    // Members
    private final String mDateTimeFormat;

    private final TimeZone mTimezone;

    /**
     * Creates a new DateDeserializer
     */
    public DateDeserializer(String dateTimeFormat, String timezone) {

        this.mDateTimeFormat = dateTimeFormat;

        // An unrecognised zone id falls back to GMT rather than failing.
        this.mTimezone = TimeZone.getTimeZone(timezone);
    }

    /**
     * Called when a Date is deserialized; parses it with the configured format.
     *
     * @param json    The Json data being deserialized.
     * @param typeOfT The type of the object to deserialize to.
     * @return The deserialized object, or null if it cannot be parsed.
     */
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. A
        // shared instance could corrupt concurrent parses.
        SimpleDateFormat format = new SimpleDateFormat(mDateTimeFormat);
        format.setTimeZone(mTimezone);

        Date date;

        try {

            // Only a leading match is needed, and trailing text after the pattern is ignored. A
            // string that does not match from its start prints a stack trace and gives null
            // instead of an error.
            date = format.parse(json.getAsString());

        } catch (ParseException e) {

            e.printStackTrace();
            return null;
        }

        Calendar into = new GregorianCalendar(mTimezone);
        into.setTime(date);

        return into.getTime();
    }
}
