/*
 * Exception carrying a fixed message saying the vehicle's state is not consistent.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleStateIsNotConsistentException extends ApiException
{
    public VehicleStateIsNotConsistentException()
    {
        super("Vehicle state is not consistent.");
    }
}
