package com.seldavan.sdk.iparque.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeDeserializer implements JsonDeserializer<Date> {

    // Members
    private final String mTimeFormat;

    private final TimeZone mTimezone;

    /**
     * Creates a new TimeDeserializer
     */
    public TimeDeserializer(String timeFormat, String timezone) {

        this.mTimeFormat = timeFormat;

        this.mTimezone = TimeZone.getTimeZone(timezone);
    }

    /**
     * Called when a time is deserialized; keeps only its hour, minute and second.
     *
     * @param json    The Json data being deserialized.
     * @param typeOfT The type of the object to deserialize to.
     * @return The deserialized object, or null if it cannot be parsed.
     */
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(mTimeFormat);

        Date date;

        try {

            // A string that does not match from its start prints a stack trace and returns null.
            // Text after a match is ignored.
            date = format.parse(json.getAsString());

        } catch (ParseException e) {

            e.printStackTrace();
            return null;
        }

        // Uses the same default time zone as the parser, so the fields read back are the ones that
        // were parsed.
        Calendar c = Calendar.getInstance();

        c.setTime(date);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);

        // Returns a java.sql.Time with the date and milliseconds dropped. For example, "13:45:10"
        // with pattern HH:mm:ss gives 13:45:10 on 1 January 1970 in the default zone.
        return new Time(hour,minutes,seconds);
    }
}
