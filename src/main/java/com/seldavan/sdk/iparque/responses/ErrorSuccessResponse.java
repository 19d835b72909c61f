package com.seldavan.sdk.iparque.responses;

import java.util.List;

/**
 * Answer to a POST of logs or readings: whether all were saved, and the errors of those that
 * were not.
 */
public class ErrorSuccessResponse {
    protected boolean success;
    protected List<ApiError> errors;

    /* Getters */
    public boolean isSuccess() {
        return this.success;
    }

    public List<ApiError> getErrors() {
        return this.errors;
    }
}
