/*
 * Checked ApiException for an unknown app service id, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppServiceIdNotFoundException extends ApiException {
    public AppServiceIdNotFoundException() {
        super("App service {appServiceId} not found.");
    }
}
