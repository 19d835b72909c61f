/*
 * Checked exception raised when a timer is asked to start without a usable duration.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public class InvalidDurationException extends Exception {
    public InvalidDurationException() {
        super("Invalid timer duration.");
    }
}
