/*
 * Error reply with a message, a code and a list of nested ErrorCodeResponse entries; toString
 * formats all three into one line.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.List;

public class ErrorResponse {

    private String code;
    private String msg;
    private List<ErrorCodeResponse> errors;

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

    /**
     * Errors
     *
     * @return
     */
    public List<ErrorCodeResponse> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        String codes = "| Errors: [";
        if (hasErrors()) {
            boolean firstItem = true;
            for (ErrorCodeResponse error : errors) {
                // A comma is placed before every code except the first, so msg "Bad", code "400"
                // and error codes "A" and "B" give "Bad(400) | Errors: [A, B]".
                codes += (firstItem) ? error.getCode() : ", " + error.getCode();
                firstItem = false;
            }
        }
        codes += "]";
        return msg + "(" + code + ") " + codes;
    }

    /**
     * True only for a non-null, non-empty list, which keeps toString's loop from running over a
     * null list.
     */
    public boolean hasErrors() {
        return (errors != null && !errors.isEmpty());
    }
}
