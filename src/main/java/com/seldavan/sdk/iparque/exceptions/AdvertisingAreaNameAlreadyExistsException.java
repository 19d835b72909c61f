/*
 * Checked ApiException for a duplicate advertising area name, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisingAreaNameAlreadyExistsException extends ApiException {
    public AdvertisingAreaNameAlreadyExistsException() {
        super("Advertisement area already name exists.");
    }
}
