/*
 * Gson factory that wraps each type's normal adapter so that API responses arrive without their
 * envelope. On read, a JSON object carrying apiVersion, success, date and either data or error is
 * logged pretty-printed. It is then replaced by its error member, or else its data member, before
 * the delegate converts it. Any other JSON goes to the delegate unchanged, and writing is left
 * entirely to the delegate.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    private static final ApiCat LOG = SDKConfig.getLogger(ItemTypeAdapterFactory.class.getSimpleName());

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // getDelegateAdapter returns the adapter Gson would pick after this factory, so the
        // wrapper does not call itself for the same type. Nested field types still pass through
        // the factory.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        // Unwraps the "data" or "error" member of the API response envelope
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {

                JsonElement jsonElement = elementAdapter.read(in);
                if (isRootElement(jsonElement)) {
                    logResponse(jsonElement);

                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // error is checked first, so an envelope holding both members yields the error
                    // object.
                    if (jsonObject.has("error")) {
                        jsonElement = jsonObject.get("error");
                    } else if (jsonObject.has("data")) {
                        if (jsonObject.isJsonObject()) {
                            jsonElement = jsonObject.get("data");
                        } else {
                            jsonElement = jsonObject.getAsJsonArray("data");
                        }
                    }
                }

                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }

    /**
     * A new pretty-printing Gson is built on each call, which is once per envelope read.
     */
    private static void logResponse(JsonElement jsonElement) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String prettyJson = gson.toJson(jsonElement);

        LOG.d(prettyJson);
    }

    private boolean isRootElement(JsonElement jsonElement) {
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            return (jsonObject.has("apiVersion") &&
                    jsonObject.has("success") &&
                    jsonObject.has("date") &&
                    (jsonObject.has("data") || jsonObject.has("error")));
        }

        return false;
    }
}
