/*
 * Exception carrying a fixed message saying a vehicle model already exists.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleModelAlreadyExistsException extends ApiException
{
    public VehicleModelAlreadyExistsException()
    {
        super("Vehicle model already exists.");
    }
}
