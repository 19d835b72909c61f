/*
 * Checked exception reporting an invalid duration limit for a parking zone.
 */
package com.seldavan.iparque.exceptions;

public class NoParkingDurationLimitException extends Exception {

    public NoParkingDurationLimitException() {
        super("Invalid parking zone duration limit.");
    }

}
