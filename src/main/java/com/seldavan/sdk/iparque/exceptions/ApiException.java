/*
 * Checked base exception for API errors, carrying either a default message or one the caller
 * supplies.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ApiException extends Exception {

    public ApiException() {
        super("This is an api default exception.");
    }
    public ApiException(String message) {
        super(message);
    }
}
