/*
 * ApiException subclass whose only constructor supplies the fixed no-balance message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class DriverNoBalanceException extends ApiException {
    public DriverNoBalanceException() {
        super("Driver has no balance.");
    }
}
