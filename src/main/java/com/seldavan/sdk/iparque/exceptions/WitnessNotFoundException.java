/*
 * Exception carrying a fixed message saying a witness was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class WitnessNotFoundException extends ApiException
{
    public WitnessNotFoundException()
    {
        super("Witness not found.");
    }
}
