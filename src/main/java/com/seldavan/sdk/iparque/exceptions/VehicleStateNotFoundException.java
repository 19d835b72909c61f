/*
 * Exception carrying a fixed message saying a vehicle state was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleStateNotFoundException extends ApiException
{
    public VehicleStateNotFoundException()
    {
        super("Vehicle state not found.");
    }
}
