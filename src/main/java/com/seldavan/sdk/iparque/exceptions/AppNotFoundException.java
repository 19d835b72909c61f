/*
 * Checked ApiException for an unknown app, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppNotFoundException extends ApiException {
    public AppNotFoundException() {
        super("App not found.");
    }
}
