/*
 * Exception carrying a fixed message saying a vehicle color was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleColorNotFoundException extends ApiException
{
    public VehicleColorNotFoundException()
    {
        super("Vehicle color not found.");
    }
}
