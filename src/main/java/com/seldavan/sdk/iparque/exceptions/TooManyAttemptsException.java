/*
 * ApiException subclass whose only constructor supplies the fixed too-many-attempts message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class TooManyAttemptsException extends ApiException {
    public TooManyAttemptsException() {
        super("Too many attempts.");
    }
}
