/*
 * ApiException subclass whose only constructor supplies the fixed message that the driver could
 * not be synced with the external application.
 */
package com.seldavan.sdk.iparque.exceptions;

public class UnableSyncDriverExternalApplicationException extends ApiException {
    public UnableSyncDriverExternalApplicationException() {
        super("Unable to sync driver with the external application.");
    }
}
