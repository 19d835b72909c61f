/*
 * Checked ApiException for an unknown area, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AreaNotFoundException extends ApiException {
    public AreaNotFoundException() {
        super("Area not found.");
    }
}
