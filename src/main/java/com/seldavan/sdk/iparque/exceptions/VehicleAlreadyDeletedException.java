/*
 * Exception carrying a fixed message saying the vehicle was already deleted.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleAlreadyDeletedException extends ApiException
{
    public VehicleAlreadyDeletedException()
    {
        super("Vehicle has been already deleted.");
    }
}
