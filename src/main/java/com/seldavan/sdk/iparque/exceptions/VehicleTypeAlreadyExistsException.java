/*
 * Exception carrying a fixed message saying a vehicle type already exists.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleTypeAlreadyExistsException extends ApiException
{
    public VehicleTypeAlreadyExistsException()
    {
        super("Vehicle type already exists.");
    }
}
