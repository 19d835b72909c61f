/*
 * Checked ApiException for a duplicate advertisement medium, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementMediumAlreadyExistsException extends ApiException {
    public AdvertisementMediumAlreadyExistsException() {
        super("Advertisement medium already exists.");
    }
}
