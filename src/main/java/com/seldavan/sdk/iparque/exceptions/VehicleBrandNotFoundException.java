/*
 * Exception carrying a fixed message saying a vehicle brand was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleBrandNotFoundException extends ApiException
{
    public VehicleBrandNotFoundException()
    {
        super("Vehicle brand not found.");
    }
}
