/*
 * Checked ApiException for an advertisement that already has visualizations, always built with one
 * fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAlreadyHasVisualizationsException extends ApiException {
    public AdvertisementAlreadyHasVisualizationsException() {
        super("Advertisement already has visualizations.");
    }
}
