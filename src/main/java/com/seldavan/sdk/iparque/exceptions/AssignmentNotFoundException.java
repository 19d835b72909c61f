/*
 * Checked ApiException for an unknown assignment, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AssignmentNotFoundException extends ApiException {
    public AssignmentNotFoundException() {
        super("Assignment not found.");
    }
}
