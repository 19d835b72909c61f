/*
 * Exception whose fixed message says the driver already has this vehicle.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleAlreadyExistsException extends ApiException
{
    public VehicleAlreadyExistsException()
    {
        super("Driver already has this vehicle");
    }
}
