/*
 * Checked exception saying that pending transactions cannot have a negative amount.
 */
package com.seldavan.iparque.exceptions;

public class AmountCannotBeNegative extends Exception {
    public AmountCannotBeNegative() {
        super("Pending transactions cannot be negative.");
    }
}
