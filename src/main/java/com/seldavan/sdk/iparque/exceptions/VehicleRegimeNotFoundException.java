/*
 * Exception carrying a fixed message saying a vehicle regime was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleRegimeNotFoundException extends ApiException
{
    public VehicleRegimeNotFoundException()
    {
        super("Vehicle regime not found.");
    }
}
