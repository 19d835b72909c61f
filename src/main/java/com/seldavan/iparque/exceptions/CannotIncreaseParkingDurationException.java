/*
 * Checked exception stating that the parking duration cannot be increased.
 */
package com.seldavan.iparque.exceptions;

public class CannotIncreaseParkingDurationException extends Exception {
    public CannotIncreaseParkingDurationException() {
        super("You cannot increase parking duration.");
    }
}
