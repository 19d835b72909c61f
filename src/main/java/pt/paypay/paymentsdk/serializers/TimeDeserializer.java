/*
 * Parses a JSON string with a time pattern and returns a java.sql.Time that keeps only hour,
 * minute and second. Text that doesn't match is printed as a stack trace and yields null.
 */
package pt.paypay.paymentsdk.serializers;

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

public class TimeDeserializer
    implements
        JsonDeserializer<Date> {

  private final String mTimeFormat;
  private final TimeZone mTimezone;

  public TimeDeserializer(String timeFormat, String TimeZoneID) {
    mTimeFormat = timeFormat;
    mTimezone = TimeZone.getTimeZone(TimeZoneID);
  }

  @Override
  public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    // The formatter and Calendar.getInstance below both use the device's default zone, so the
    // clock fields read back match the text.
    SimpleDateFormat fmt = new SimpleDateFormat(mTimeFormat);
    Date date = null;
    try {
      date = fmt.parse(element.getAsString());
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minutes = calendar.get(Calendar.MINUTE);
    int seconds = calendar.get(Calendar.SECOND);
    // The Time constructor takes only the three clock fields, so any date part and milliseconds
    // are dropped; e.g. text 14:05:09 gives hours 14, minutes 5, seconds 9.
    return new Time(hours, minutes, seconds);
  }
}
