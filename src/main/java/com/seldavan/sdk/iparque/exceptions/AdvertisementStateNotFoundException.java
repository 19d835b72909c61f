/*
 * Checked ApiException for an unknown advertisement state, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementStateNotFoundException extends ApiException {
    public AdvertisementStateNotFoundException() {
        super("Advertisement state not found.");
    }
}
