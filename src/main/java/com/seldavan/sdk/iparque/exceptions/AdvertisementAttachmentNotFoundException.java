/*
 * Checked ApiException for an unknown advertisement attachment, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAttachmentNotFoundException extends ApiException {
    public AdvertisementAttachmentNotFoundException() {
        super("Advertisement attachment not found.");
    }
}
