/*
 * Checked exception requiring a transaction to be applied to the wallet before finishing.
 */
package com.seldavan.iparque.exceptions;

public class ApplyBeforeFinishException extends Exception {
    public ApplyBeforeFinishException() {
        super("Must apply transaction to wallet before finish");
    }
}
