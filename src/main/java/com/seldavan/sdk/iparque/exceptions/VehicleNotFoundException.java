/*
 * Exception carrying a fixed message saying the vehicle was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleNotFoundException extends ApiException
{
    public VehicleNotFoundException()
    {
        super("Vehicle not found.");
    }
}
