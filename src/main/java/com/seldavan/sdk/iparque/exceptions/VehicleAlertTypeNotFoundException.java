/*
 * Exception carrying a fixed message saying a vehicle alert type was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleAlertTypeNotFoundException extends ApiException
{
    public VehicleAlertTypeNotFoundException()
    {
        super("Vehicle alert type not found.");
    }
}
