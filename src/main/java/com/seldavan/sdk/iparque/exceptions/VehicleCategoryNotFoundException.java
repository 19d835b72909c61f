/*
 * Exception carrying a fixed message saying a vehicle category was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleCategoryNotFoundException extends ApiException
{
    public VehicleCategoryNotFoundException()
    {
        super("Vehicle category not found.");
    }
}
