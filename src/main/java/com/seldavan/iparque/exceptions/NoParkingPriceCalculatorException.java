/*
 * Checked exception for calculating a parking price without a price calculator.
 */
package com.seldavan.iparque.exceptions;

public class NoParkingPriceCalculatorException extends Exception {
    public NoParkingPriceCalculatorException() {
        super("Parking price calculator must be defined to calculate parking price.");
    }
}
