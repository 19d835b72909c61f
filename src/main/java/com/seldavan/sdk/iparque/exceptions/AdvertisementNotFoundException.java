/*
 * Checked ApiException for an unknown advertisement, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementNotFoundException extends ApiException {
    public AdvertisementNotFoundException() {
        super("Advertisement not found.");
    }
}
