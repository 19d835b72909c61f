/*
 * Checked ApiException for an unknown admin, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdminNotFoundException extends ApiException {
    public AdminNotFoundException() {
        super("Admin not found.");
    }
}
