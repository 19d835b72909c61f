/*
 * Exception carrying a fixed message saying a vehicle model was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleModelNotFoundException extends ApiException
{
    public VehicleModelNotFoundException()
    {
        super("Vehicle model not found.");
    }
}
