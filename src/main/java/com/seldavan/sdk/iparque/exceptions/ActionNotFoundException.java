/*
 * Checked ApiException for a missing history action, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ActionNotFoundException extends ApiException {
    public ActionNotFoundException() {
        super("Specified history action not found.");
    }
}
