/*
 * Checked exception reporting that the Android notification service is unavailable.
 */
package com.seldavan.iparque.exceptions;

public class NotificationServiceNotAvailable extends Exception {
    public NotificationServiceNotAvailable() {
        super("Android notification service is not available.");
    }
}
