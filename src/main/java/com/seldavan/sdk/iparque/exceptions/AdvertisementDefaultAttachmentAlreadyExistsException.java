/*
 * Checked ApiException for a duplicate default advertisement attachment, always built with one
 * fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementDefaultAttachmentAlreadyExistsException extends ApiException {
    public AdvertisementDefaultAttachmentAlreadyExistsException() {
        super("Advertisement default attachment already exists.");
    }
}
