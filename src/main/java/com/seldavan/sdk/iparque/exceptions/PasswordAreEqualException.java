/*
 * ApiException subclass whose only constructor supplies the fixed passwords-are-equal message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class PasswordAreEqualException extends ApiException {
    public PasswordAreEqualException() {
        super("New password is equal to the old one.");
    }
}
