/*
 * Exception whose fixed message says the vehicle is unauthorized for the specified parking fee.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleUnauthorizedParkingFeeException extends ApiException
{
    public VehicleUnauthorizedParkingFeeException()
    {
        super("Vehicle is unauthorized for the specified Parking Fee.");
    }
}
