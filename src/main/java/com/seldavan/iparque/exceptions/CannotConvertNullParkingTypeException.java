/*
 * Checked exception for trying to convert a null parking type into another.
 */
package com.seldavan.iparque.exceptions;

public class CannotConvertNullParkingTypeException extends Exception {
    public CannotConvertNullParkingTypeException() {
        super("Cannot convert a null parking type into another.");
    }
}
