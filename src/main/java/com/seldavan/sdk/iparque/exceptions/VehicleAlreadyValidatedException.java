/*
 * Exception carrying a fixed message saying the vehicle is already validated.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleAlreadyValidatedException extends ApiException
{
    public VehicleAlreadyValidatedException()
    {
        super("Vehicle already validated.");
    }
}
