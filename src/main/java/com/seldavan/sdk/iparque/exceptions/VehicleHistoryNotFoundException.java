/*
 * Exception carrying a fixed message saying vehicle history was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleHistoryNotFoundException extends ApiException
{
    public VehicleHistoryNotFoundException()
    {
        super("Vehicle history not found.");
    }
}
