/*
 * Exception carrying a fixed message saying a VISA reference was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VisaReferenceNotFoundException extends ApiException
{
    public VisaReferenceNotFoundException()
    {
        super("VISA reference not found.");
    }
}
