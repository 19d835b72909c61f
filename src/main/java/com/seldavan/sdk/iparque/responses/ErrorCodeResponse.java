package com.seldavan.sdk.iparque.responses;

/**
 * One entry of the errors list in ErrorResponse. getMessage returns the msg field.
 */
public class ErrorCodeResponse {

    private String code;
    private String msg;

    /**
     * Message with description error
     *
     * @return
     */
    public String getMessage() {
        return msg;
    }

    /**
     * Error Code
     *
     * @return
     */
    public String getCode() {
        return code;
    }

}
