/*
 * Checked ApiException for an unknown app service type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppsServiceTypeNotFoundException extends ApiException {
    public AppsServiceTypeNotFoundException() {
        super("App Service type not found.");
    }
}
