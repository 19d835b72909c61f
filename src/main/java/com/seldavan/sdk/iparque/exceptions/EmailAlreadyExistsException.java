/*
 * ApiException subclass whose only constructor supplies the fixed email-already-exists message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class EmailAlreadyExistsException extends ApiException {
    public EmailAlreadyExistsException() {
        super("Email already exists.");
    }
}
