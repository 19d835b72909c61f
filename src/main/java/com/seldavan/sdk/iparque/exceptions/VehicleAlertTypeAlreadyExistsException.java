/*
 * Exception carrying a fixed message saying a vehicle alert type already exists.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleAlertTypeAlreadyExistsException extends ApiException
{
    public VehicleAlertTypeAlreadyExistsException()
    {
        super("Vehicle alert type already exists.");
    }
}
