/*
 * Checked ApiException for an advertisement given no area, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementMustHaveAtLeastOneAreaException extends ApiException {
    public AdvertisementMustHaveAtLeastOneAreaException() {
        super("The advertisements must have at least one area.");
    }
}
