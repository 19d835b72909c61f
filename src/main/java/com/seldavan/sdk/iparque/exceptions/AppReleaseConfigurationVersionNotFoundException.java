/*
 * Checked ApiException for an unknown app release configuration version, always built with one
 * fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppReleaseConfigurationVersionNotFoundException extends ApiException {
    public AppReleaseConfigurationVersionNotFoundException() {
        super("App release configuration version not found.");
    }
}
