/*
 * Exception carrying a fixed message saying the VIN was used before.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VinUsedBeforeException extends ApiException
{
    public VinUsedBeforeException()
    {
        super ("VIN was used before.");
    }
}
