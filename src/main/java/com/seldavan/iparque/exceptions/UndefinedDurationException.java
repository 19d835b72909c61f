/*
 * Checked exception for an operation that needs a parking duration.
 */
package com.seldavan.iparque.exceptions;

public class UndefinedDurationException extends Exception {
    public UndefinedDurationException() {
        super("You need parking duration to do this task.");
    }
}
