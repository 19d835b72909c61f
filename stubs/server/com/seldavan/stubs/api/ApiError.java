package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.ApiExceptionFactory;
import com.seldavan.sdk.iparque.exceptions.ActionNotFoundException;
import com.seldavan.sdk.iparque.exceptions.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * An error answer of the stand-in API server: a non-2xx status and the code that
 * ApiExceptionFactory.CODES gives the exception the app is to throw.
 */
public class ApiError extends RuntimeException {
    private static final Map<Class<? extends ApiException>, String> CODES = new HashMap<>();

    static {
        for (Map.Entry<String, Class<? extends ApiException>> entry : ApiExceptionFactory.CODES.entrySet()) {
            CODES.put(entry.getValue(), entry.getKey());
        }
    }

    private final int mStatus;
    private final String mCode;

    private ApiError(int status, String code, String message) {
        super(message);
        mStatus = status;
        mCode = code;
    }

    /**
     * The error for which the app throws exception; the message is the exception's own.
     */
    public ApiError(int status, Class<? extends ApiException> exception) {
        this(status, CODES.get(exception), ApiExceptionFactory.newInstance(CODES.get(exception)).getMessage());
    }

    /** No route for the method and path: 404, ActionNotFound. */
    static ApiError noRoute(String request) {
        return new ApiError(404, CODES.get(ActionNotFoundException.class), "No such call: " + request);
    }

    /** A fault of the stand-in itself: 500 with a code no exception has (the app sees ApiException). */
    static ApiError internal(Exception e) {
        return new ApiError(500, "e0", String.valueOf(e));
    }

    public int getStatus() {
        return mStatus;
    }

    JsonObject toJson() {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", mCode);
        detail.addProperty("msg", getMessage());
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", mCode);
        error.addProperty("msg", getMessage());
        error.add("errors", errors);
        return error;
    }
}
