/*
 * Checked ApiException for an unknown billing item type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class BillingItemTypeNotFoundException extends ApiException {
    public BillingItemTypeNotFoundException() {
        super("Billing item type not found");
    }
}
