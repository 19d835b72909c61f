/*
 * Checked ApiException for missing advertisement area history, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAreaHistoryNotFoundException extends ApiException {
    public AdvertisementAreaHistoryNotFoundException() {
        super("Advertisement area history not found.");
    }
}
