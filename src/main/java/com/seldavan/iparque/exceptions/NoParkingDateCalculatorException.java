/*
 * Checked exception for calculating a parking duration without a duration calculator.
 */
package com.seldavan.iparque.exceptions;

public class NoParkingDateCalculatorException extends Exception {
    public NoParkingDateCalculatorException() {
        super("Parking duration calculator must be defined to calculate parking duration.");
    }
}
