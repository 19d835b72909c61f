/*
 * Checked ApiException for an unknown billing item, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class BillingItemNotFoundException extends ApiException {
    public BillingItemNotFoundException() {
        super("Billing item not found");
    }
}
