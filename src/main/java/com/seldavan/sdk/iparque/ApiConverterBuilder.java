/*
 * Builds the Retrofit converter for API calls: a Gson instance that unwraps the response envelope
 * through ItemTypeAdapterFactory and handles dates, times and escaped strings. Date and Time
 * values are parsed with SDKConstants patterns in its default time zone. DateTime values are
 * written with the date-time pattern.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.serializers.DateDeserializer;
import com.seldavan.sdk.iparque.serializers.DateTimeSerializer;
import com.seldavan.sdk.iparque.serializers.EscapedStringSerializer;
import com.seldavan.sdk.iparque.serializers.TimeDeserializer;
import pt.paypay.paymentsdk.utils.EscapedString;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Time;
import java.util.Date;

import org.joda.time.DateTime;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class ApiConverterBuilder {

    public Converter build() {
        // A new Gson is created on each call, so a change to the non-final SDKConstants formats
        // applies only to converters built afterwards.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .registerTypeAdapter(Date.class,
                        new DateDeserializer(SDKConstants.DATETIME_FORMAT,
                                SDKConstants.DEFAULT_TIMEZONE))
                .registerTypeAdapter(Time.class,
                        new TimeDeserializer(SDKConstants.TIME_FORMAT,
                                SDKConstants.DEFAULT_TIMEZONE))
                .registerTypeAdapter(DateTime.class,
                        new DateTimeSerializer(SDKConstants.DATETIME_FORMAT))
                .registerTypeAdapter(EscapedString.class, new EscapedStringSerializer())
                .setDateFormat(SDKConstants.DATETIME_FORMAT)
                .create();

        return new GsonConverter(gson);
    }
}
