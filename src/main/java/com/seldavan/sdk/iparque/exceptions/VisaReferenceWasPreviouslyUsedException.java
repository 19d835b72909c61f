/*
 * Exception carrying a fixed message saying a VISA reference was previously used.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VisaReferenceWasPreviouslyUsedException extends ApiException
{
    public VisaReferenceWasPreviouslyUsedException()
    {
        super("VISA reference was previously used.");
    }
}
