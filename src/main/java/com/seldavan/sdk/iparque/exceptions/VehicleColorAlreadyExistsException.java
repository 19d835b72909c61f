/*
 * Exception carrying a fixed message saying a vehicle color already exists.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleColorAlreadyExistsException extends ApiException
{
    public VehicleColorAlreadyExistsException()
    {
        super("Vehicle color already exists.");
    }
}
