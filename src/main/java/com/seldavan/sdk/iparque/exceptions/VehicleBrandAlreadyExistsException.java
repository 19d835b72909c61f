/*
 * Exception carrying a fixed message saying a vehicle brand already exists.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleBrandAlreadyExistsException extends ApiException
{
    public VehicleBrandAlreadyExistsException()
    {
        super("Vehicle brand already exists.");
    }
}
