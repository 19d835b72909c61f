/*
 * Exception whose fixed message says the vehicle is already associated with another Permit Holder.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VehicleAlreadyAssociatedWithAnotherProcessException extends ApiException
{
    public VehicleAlreadyAssociatedWithAnotherProcessException()
    {
        super("Vehicle already associated with another Permit Holder.");
    }
}
