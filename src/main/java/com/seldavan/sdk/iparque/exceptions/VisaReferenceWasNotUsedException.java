/*
 * Exception carrying a fixed message saying a VISA reference was not used.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VisaReferenceWasNotUsedException extends ApiException
{
    public VisaReferenceWasNotUsedException()
    {
        super("VISA reference was not used.");
    }
}
