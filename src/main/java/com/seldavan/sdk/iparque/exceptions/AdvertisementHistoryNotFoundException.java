/*
 * Checked ApiException for missing advertisement history, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementHistoryNotFoundException extends ApiException {
    public AdvertisementHistoryNotFoundException() {
        super("Advertisement history not found.");
    }
}
