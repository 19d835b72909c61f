/*
 * Checked ApiException for a duplicate admin, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdminAlreadyExistsException extends ApiException {
    public AdminAlreadyExistsException() {
        super("Admin already exists.");
    }
}
