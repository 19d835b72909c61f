/*
 * Checked exception stating that the maximum number of week days without periods is reached.
 */
package com.seldavan.iparque.exceptions;

public class NumberMaxOfWeekDaysReachedException extends Exception {
    public NumberMaxOfWeekDaysReachedException() {
        super("Number max of week days without periods has been reached.");
    }
}
