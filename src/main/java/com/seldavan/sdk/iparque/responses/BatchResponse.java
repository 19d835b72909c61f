package com.seldavan.sdk.iparque.responses;

/**
 * The result of one record of a batch POST: its HTTP code and the saved record or the error.
 */
public class BatchResponse {
    protected int code;
    protected DataResponseSuccess data;
    protected DataResponseError error;

    /* Getters */
    public int getCode() {
        return this.code;
    }

    public DataResponseSuccess getData() {
        return this.data;
    }

    public DataResponseError getError() {
        return this.error;
    }
}
