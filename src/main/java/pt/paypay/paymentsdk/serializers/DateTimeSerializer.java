/*
 * Writes a Joda DateTime as a JSON string formatted with the pattern given at construction; the
 * pattern is compiled again on each call.
 */
package pt.paypay.paymentsdk.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeSerializer
    implements
        JsonSerializer<DateTime> {

  private final String mDateTimeFormat;

  public DateTimeSerializer(String dateTimeFormat) {
    mDateTimeFormat = dateTimeFormat;
  }

  @Override
  public JsonElement serialize(DateTime document, Type typeOfSrc, JsonSerializationContext context) {
    // forPattern throws IllegalArgumentException for an invalid pattern, so a bad pattern shows up
    // at serialization, not construction; the text is printed in the DateTime's own zone.
    DateTimeFormatter formatter = DateTimeFormat.forPattern(mDateTimeFormat);
    String text = formatter.print(document);
    return new JsonPrimitive(text);
  }
}
