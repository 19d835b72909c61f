/*
 * Exception carrying a fixed message saying a vehicle occupation was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleOccupationNotFoundException extends ApiException
{
    public VehicleOccupationNotFoundException()
    {
        super("Vehicle occupation not found.");
    }
}
