/*
 * Checked ApiException for an unknown advertisement type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementTypeNotFoundException extends ApiException {
    public AdvertisementTypeNotFoundException() {
        super("Advertisement type not found.");
    }
}
