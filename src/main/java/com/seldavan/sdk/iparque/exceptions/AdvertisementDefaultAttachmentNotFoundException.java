/*
 * Checked ApiException for a missing default advertisement attachment, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementDefaultAttachmentNotFoundException extends ApiException {
    public AdvertisementDefaultAttachmentNotFoundException() {
        super("Advertisement default attachment not found.");
    }
}
