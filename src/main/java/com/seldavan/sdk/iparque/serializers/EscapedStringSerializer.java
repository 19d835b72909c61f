package com.seldavan.sdk.iparque.serializers;

import pt.paypay.paymentsdk.utils.EscapedString;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EscapedStringSerializer implements JsonSerializer<EscapedString> {

    /**
     * Called when an EscapedString is serialized; writes its string form.
     *
     * @param src       the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @param context   The Serialization context.
     * @return a JsonElement corresponding to the specified object.
     */
    public JsonElement serialize(EscapedString src, Type typeOfSrc, JsonSerializationContext context) {

        // The output is whatever EscapedString.toString returns, written as a JSON string. Gson
        // still applies its normal JSON escaping to it on output.
        return new JsonPrimitive(src.toString());
    }
}
