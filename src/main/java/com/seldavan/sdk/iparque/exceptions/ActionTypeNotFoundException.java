/*
 * Checked ApiException for an unknown action type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ActionTypeNotFoundException extends ApiException {
    public ActionTypeNotFoundException() {
        super("Action type not found.");
    }
}
