/*
 * Checked ApiException for a duplicate advertisement name, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementNameAlreadyExistsException extends ApiException {
    public AdvertisementNameAlreadyExistsException() {
        super("Advertisement name already exists.");
    }
}
