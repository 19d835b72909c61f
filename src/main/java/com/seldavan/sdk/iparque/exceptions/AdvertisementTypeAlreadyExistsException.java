/*
 * Checked ApiException for a duplicate advertisement type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementTypeAlreadyExistsException extends ApiException {
    public AdvertisementTypeAlreadyExistsException() {
        super("Advertisement type already exists.");
    }
}
