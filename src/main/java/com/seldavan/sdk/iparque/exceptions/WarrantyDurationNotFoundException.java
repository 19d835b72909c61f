/*
 * Exception carrying a fixed message saying a warranty duration was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class WarrantyDurationNotFoundException extends ApiException
{
    public WarrantyDurationNotFoundException()
    {
        super("Warranty duration not found");
    }
}
