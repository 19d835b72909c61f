/*
 * Checked ApiException for an unknown advertisement medium, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementMediumNotFoundException extends ApiException {
    public AdvertisementMediumNotFoundException() {
        super("Advertisement medium not found.");
    }
}
