/*
 * Writes an EscapedString as a plain JSON string, taking the text exactly as its toString returns
 * it and adding nothing of its own.
 */
package pt.paypay.paymentsdk.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import pt.paypay.paymentsdk.utils.EscapedString;

public class EscapedStringSerializer
    implements
        JsonSerializer<EscapedString> {

  @Override
  public JsonElement serialize(EscapedString string, Type type, JsonSerializationContext context) {
    return new JsonPrimitive(string.toString());
  }
}
