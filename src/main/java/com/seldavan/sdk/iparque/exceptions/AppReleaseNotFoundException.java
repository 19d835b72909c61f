/*
 * Checked ApiException for an unknown app release, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppReleaseNotFoundException extends ApiException {
    public AppReleaseNotFoundException() {
        super("App release not found.");
    }
}
