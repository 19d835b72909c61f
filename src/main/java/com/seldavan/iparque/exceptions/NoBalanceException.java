/*
 * Checked exception stating that no balance is available.
 */
package com.seldavan.iparque.exceptions;

public class NoBalanceException extends Exception {
    public NoBalanceException() {
        super("There are no balance available.");
    }
}
