/*
 * Checked ApiException for no available ads, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdsNotFoundException extends ApiException {
    public AdsNotFoundException() {
        super("Ads not found for the moment.");
    }
}
