/*
 * Checked ApiException for an unknown bus ticket, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class BusTicketNotFoundException extends ApiException {
    public BusTicketNotFoundException() {
        super("Bus ticket not found.");
    }
}
