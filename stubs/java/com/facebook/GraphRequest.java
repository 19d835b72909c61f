// Stand-in for Facebook's sign-in (the served facebook-core needs Facebook's servers): answers a
// Graph request from the local user's file (stubs/facebook/profile.json, or the file that the
// facebook.profile property names), which holds Graph nodes by path ("/me" is the user). Only the
// fields asked for come back, and only with the signed-in user's token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;
    private Bundle mParameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters == null ? new Bundle() : parameters;
        mCallback = callback;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /** Reads the answer on a worker thread and hands it to the callback on the main thread. */
    public void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = execute();
            main.post(() -> mCallback.onCompleted(response));
        }).start();
    }

    private GraphResponse execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (mAccessToken == null || current == null || !mAccessToken.getToken().equals(current.getToken()))
            return new GraphResponse(null, new FacebookException("Invalid access token"));
        JsonElement node;
        try {
            node = readGraph().get(mGraphPath);
        } catch (IOException e) {
            return new GraphResponse(null, new FacebookException(e.toString()));
        }
        if (node == null)
            return new GraphResponse(null, new FacebookException("Unknown path " + mGraphPath));
        JsonObject answer = new JsonObject();
        answer.add("id", node.getAsJsonObject().get("id"));
        for (String field : mParameters.getString("fields", "").split(",")) {
            JsonElement value = node.getAsJsonObject().get(field.trim());
            if (value != null)
                answer.add(field.trim(), value);
        }
        return new GraphResponse(answer.toString(), null);
    }

    static JsonObject readGraph() throws IOException {
        String file = System.getProperty("facebook.profile", "stubs/facebook/profile.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
