/*
 * Exception carrying a fixed message saying a vehicle type was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleTypeNotFoundException extends ApiException
{
    public VehicleTypeNotFoundException()
    {
        super("Vehicle type not found.");
    }
}
