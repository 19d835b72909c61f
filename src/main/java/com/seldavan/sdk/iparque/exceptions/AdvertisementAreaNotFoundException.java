/*
 * Checked ApiException for an unknown advertisement area, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAreaNotFoundException extends ApiException {
    public AdvertisementAreaNotFoundException() {
        super("Advertisement area not found.");
    }
}
