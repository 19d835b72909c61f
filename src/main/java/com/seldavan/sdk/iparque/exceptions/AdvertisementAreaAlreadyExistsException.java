/*
 * Checked ApiException for a duplicate advertisement area, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAreaAlreadyExistsException extends ApiException {
    public AdvertisementAreaAlreadyExistsException() {
        super("Advertisement area already exists.");
    }
}
