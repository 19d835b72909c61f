/*
 * Checked exception stating that a start-and-stop parking cannot be renewed.
 */
package com.seldavan.iparque.exceptions;

public class CannotRenewStartStopParkingException extends Exception {
    public CannotRenewStartStopParkingException() {
        super("You cannot renew a start & stop parking.");
    }
}
