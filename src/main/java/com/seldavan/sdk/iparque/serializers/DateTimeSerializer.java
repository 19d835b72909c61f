package com.seldavan.sdk.iparque.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeSerializer implements JsonSerializer<DateTime> {

    // Core
    private final String mDateTimeFormat;

    /**
     * Creates a new DateTime serializer
     */
    public DateTimeSerializer(String dateTimeFormat) {

        this.mDateTimeFormat = dateTimeFormat;
    }

    /**
     * Called when a joda DateTime is serialized.
     *
     * @param src       The joda DateTime being serialized.
     * @param typeOfSrc The type of the object serialize.
     * @param context   The Serialization context
     * @return The serialized DateTime Format.
     */
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {

        // An invalid pattern does not fail in the constructor. It throws IllegalArgumentException
        // on the first serialize call.
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(mDateTimeFormat);

        // Prints in the DateTime's own zone, not a fixed one.
        String dateTime = dateTimeFormatter.print(src);

        return new JsonPrimitive(dateTime);
    }
}
