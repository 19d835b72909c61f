/*
 * Checked ApiException for an unknown app update level, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppUpdateLevelNotFoundException extends ApiException {
    public AppUpdateLevelNotFoundException() {
        super("App update level not found.");
    }
}
