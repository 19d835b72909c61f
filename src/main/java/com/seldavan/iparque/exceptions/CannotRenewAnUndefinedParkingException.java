/*
 * Checked exception for renewing a parking without a valid identification, whose message asks to
 * check it.
 */
package com.seldavan.iparque.exceptions;

public class CannotRenewAnUndefinedParkingException extends Exception {
    public CannotRenewAnUndefinedParkingException() {
        super("You cannot renew an undefined parking. Please check parking identification.");
    }
}
