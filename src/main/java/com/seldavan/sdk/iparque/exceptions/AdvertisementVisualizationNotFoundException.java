/*
 * Checked ApiException for an unknown advertisement visualization, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementVisualizationNotFoundException extends ApiException {
    public AdvertisementVisualizationNotFoundException() {
        super("Advertisement visualization not found.");
    }
}
