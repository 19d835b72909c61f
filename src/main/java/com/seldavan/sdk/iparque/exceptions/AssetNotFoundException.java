/*
 * Checked ApiException for an unknown asset, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AssetNotFoundException extends ApiException {
    public AssetNotFoundException() {
        super("Asset not found");
    }
}
