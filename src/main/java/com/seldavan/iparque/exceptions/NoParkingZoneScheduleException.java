/*
 * Checked exception stating that the parking zone has no schedule defined.
 */
package com.seldavan.iparque.exceptions;

public class NoParkingZoneScheduleException extends Exception {
    public NoParkingZoneScheduleException() {
        super("There is no schedule defined to this parking zone.");
    }
}
