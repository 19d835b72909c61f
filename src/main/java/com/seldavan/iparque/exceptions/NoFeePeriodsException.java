/*
 * Checked exception stating that the parking zone has no fees defined.
 */
package com.seldavan.iparque.exceptions;

public class NoFeePeriodsException extends Exception {
    public NoFeePeriodsException() {
        super("There are no fee defined to this parking zone.");
    }
}
