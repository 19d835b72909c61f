/*
 * Checked ApiException for an unknown attachment type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AttachmentTypeNotFoundException extends ApiException {
    public AttachmentTypeNotFoundException() {
        super("Attachment type not found.");
    }
}
