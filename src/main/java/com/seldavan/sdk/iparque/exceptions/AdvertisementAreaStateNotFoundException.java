/*
 * Checked ApiException for an unknown advertisement area state, always built with one fixed
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AdvertisementAreaStateNotFoundException extends ApiException {
    public AdvertisementAreaStateNotFoundException() {
        super("Advertisement area state not found.");
    }
}
