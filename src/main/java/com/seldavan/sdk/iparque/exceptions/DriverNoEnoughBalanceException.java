/*
 * ApiException subclass whose only constructor supplies the fixed not-enough-balance message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class DriverNoEnoughBalanceException extends ApiException {
    public DriverNoEnoughBalanceException() {
        super("Driver does not have enough balance.");
    }
}
