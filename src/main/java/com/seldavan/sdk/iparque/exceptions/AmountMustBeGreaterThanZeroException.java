/*
 * Checked ApiException for an amount not above zero, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AmountMustBeGreaterThanZeroException extends ApiException {
    public AmountMustBeGreaterThanZeroException() {
        super("Amount must be greater than zero.");
    }
}
