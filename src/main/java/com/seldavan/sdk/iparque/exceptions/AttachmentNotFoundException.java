/*
 * Checked ApiException for an unknown attachment, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AttachmentNotFoundException extends ApiException {
    public AttachmentNotFoundException() {
        super("Attachment not found.");
    }
}
