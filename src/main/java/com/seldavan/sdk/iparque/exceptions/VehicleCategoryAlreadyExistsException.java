/*
 * Exception carrying a fixed message saying a vehicle category already exists.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleCategoryAlreadyExistsException extends ApiException
{
    public VehicleCategoryAlreadyExistsException()
    {
        super("Vehicle category already exists.");
    }
}
