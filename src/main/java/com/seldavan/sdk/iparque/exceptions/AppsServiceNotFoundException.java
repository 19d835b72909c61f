/*
 * Checked ApiException for when no apps service exists, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AppsServiceNotFoundException extends ApiException {
    public AppsServiceNotFoundException() {
        super("There is no apps service");
    }
}
