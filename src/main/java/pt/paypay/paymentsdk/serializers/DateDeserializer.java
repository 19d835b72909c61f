/*
 * Turns a JSON string into a Date by parsing it with the pattern and time zone given at
 * construction. Text that doesn't match the pattern is printed as a stack trace and yields null
 * instead of an exception.
 */
package pt.paypay.paymentsdk.serializers;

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

public class DateDeserializer
    implements
        JsonDeserializer<Date> {

  private final String mDateTimeFormat;
  private final TimeZone mTimezone;

  public DateDeserializer(String dateTimeFormat, String timeZoneID) {
    mDateTimeFormat = dateTimeFormat;
    // TimeZone.getTimeZone falls back to GMT for an ID it doesn't recognise, so a mistyped ID
    // parses silently as GMT.
    mTimezone = TimeZone.getTimeZone(timeZoneID);
  }

  @Override
  public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    GregorianCalendar gc = null;
    // SimpleDateFormat holds mutable state, so a fresh one per call keeps concurrent calls on a
    // shared deserializer apart.
    SimpleDateFormat fmt = new SimpleDateFormat(mDateTimeFormat);
    fmt.setTimeZone(mTimezone);
    Date date = null;
    try {
      date = fmt.parse(element.getAsString());
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
    // The calendar round trip returns the same instant that was parsed; the zone only matters
    // during parsing.
    gc = new GregorianCalendar(mTimezone);
    gc.setTime(date);
    return gc.getTime();
  }
}
