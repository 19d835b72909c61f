/*
 * Exception carrying a fixed message saying a zone was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ZoneNotFoundException extends ApiException
{
    public ZoneNotFoundException()
    {
        super("Zone not found.");
    }
}
