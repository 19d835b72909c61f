/*
 * Exception whose fixed message says the vehicle has one or more parkings.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleHasParkingsException extends ApiException
{
    public VehicleHasParkingsException()
    {
        super ("Vehicle has one or more parkings.");
    }
}
