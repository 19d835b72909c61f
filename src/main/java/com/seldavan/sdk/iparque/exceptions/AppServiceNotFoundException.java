/*
 * Checked ApiException for an unknown app service, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppServiceNotFoundException extends ApiException {
    public AppServiceNotFoundException() {
        super("App service not found.");
    }
}
