/*
 * Checked ApiException for an unknown asset category, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AssetCategoryNotFoundException extends ApiException {
    public AssetCategoryNotFoundException() {
        super("Asset category not found");
    }
}
