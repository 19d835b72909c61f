/*
 * Checked exception reporting that the Android alarm service is unavailable.
 */
package com.seldavan.iparque.exceptions;

public class AlarmServiceNotAvailable extends Exception {
    public AlarmServiceNotAvailable() {
        super("Android alaram service is not available.");
    }
}
