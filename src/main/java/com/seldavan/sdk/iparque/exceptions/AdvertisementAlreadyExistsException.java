/*
 * Checked ApiException for a duplicate advertisement, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAlreadyExistsException extends ApiException {
    public AdvertisementAlreadyExistsException() {
        super("Advertisement already exists.");
    }
}
