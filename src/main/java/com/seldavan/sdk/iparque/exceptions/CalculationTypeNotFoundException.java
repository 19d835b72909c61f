/*
 * Checked ApiException for an unknown calculation type, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class CalculationTypeNotFoundException extends ApiException {
    public CalculationTypeNotFoundException() {
        super("Calculation type not found.");
    }
}
