/*
 * Checked exception stating that the parking zone's maximum number of holidays is reached.
 */
package com.seldavan.iparque.exceptions;

public class NumberMaxOfHolidaysReachedException extends Exception {
    public NumberMaxOfHolidaysReachedException() {
        super("Maximum days of holidays of parking zone have been reached.");
    }
}
