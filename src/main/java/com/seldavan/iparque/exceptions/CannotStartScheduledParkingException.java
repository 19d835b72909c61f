/*
 * Checked exception whose message embeds the scheduled start time through DateTime.toString, so
 * that time must not be null.
 */
package com.seldavan.iparque.exceptions;

import org.joda.time.DateTime;

public class CannotStartScheduledParkingException extends Exception {

    public CannotStartScheduledParkingException(DateTime scheduledTime) {
        super("Cannot start parking right now! Parking has been scheduled to start at " + scheduledTime.toString());
    }

}
