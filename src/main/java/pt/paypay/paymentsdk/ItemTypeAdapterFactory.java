/*
 * Gson adapter factory that unwraps a response envelope before binding, for every type it is asked
 * about. Each read first parses the input into a JsonElement tree. If the tree is an envelope, it
 * is logged pretty-printed and replaced by its "error" member, or else its "data" member. The
 * resulting tree is then bound by the next adapter for the type. Writes pass straight to that
 * adapter, and JSON that is not an envelope binds unchanged.
 */
package pt.paypay.paymentsdk;

import android.util.Log;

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

import pt.paypay.paymentsdk.constants.SDKConstants;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the delegate is the next adapter for the type
        // and the read below does not recurse into itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        // nullSafe makes a JSON null read as null and writes a null value as JSON null, without
        // calling read or write.
        return new TypeAdapter<T>() {

            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader in) throws IOException {

                JsonElement jsonElement = elementAdapter.read(in);
                if (isRootElement(jsonElement)) {
                    logResponse(jsonElement);
                    JsonObject jsonRoot = jsonElement.getAsJsonObject();
                    // "error" is checked first, so an envelope carrying both members binds the
                    // error payload.
                    if (jsonRoot.has("error")) {
                        jsonElement = jsonRoot.get("error");
                    }
                    else if (jsonRoot.has("data")) {
                        if (jsonRoot.isJsonObject()) {
                            jsonElement = jsonRoot.get("data");
                        } else {
                            jsonElement = jsonRoot.getAsJsonArray("data");
                        }
                    }
                }

                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();

    }

    private void logResponse(JsonElement jsonElement) {
        // A fresh pretty-printing Gson is built on every logged response.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(jsonElement);
        Log.d(SDKConstants.TAG, json);
    }

    /**
     * An object counts as an envelope only if it has "apiVersion", "success" and "date", and at
     * least one of "data" or "error". An array, a primitive, or an object missing any of these is
     * bound as is.
     */
    private boolean isRootElement(JsonElement jsonElement) {
        if (jsonElement.isJsonObject()) {
            JsonObject jsonRoot = jsonElement.getAsJsonObject();
            if (jsonRoot.has("apiVersion") && jsonRoot.has("success") &&
                    jsonRoot.has("date")) {
                return jsonRoot.has("data") || jsonRoot.has("error");
            }
        }
        return false;
    }

}
