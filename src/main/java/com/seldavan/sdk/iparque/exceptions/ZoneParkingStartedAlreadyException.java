/*
 * Exception whose fixed message says parking was already started in this parking zone.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ZoneParkingStartedAlreadyException extends ApiException
{
    public ZoneParkingStartedAlreadyException()
    {
        super("Parking has been already started in this parking zone.");
    }
}
