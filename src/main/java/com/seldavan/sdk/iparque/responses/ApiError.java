package com.seldavan.sdk.iparque.responses;

/**
 * One entry of the errors list of an error response.
 */
public class ApiError {
    protected String code;
    protected String msg;

    /* Getters */
    public String getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
