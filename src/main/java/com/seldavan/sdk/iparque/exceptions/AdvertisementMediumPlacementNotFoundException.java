/*
 * Checked ApiException for an unknown advertisement medium placement, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementMediumPlacementNotFoundException extends ApiException {
    public AdvertisementMediumPlacementNotFoundException() {
        super("Advertisement medium placement not found.");
    }
}
