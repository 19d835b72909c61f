/*
 * Exception carrying a fixed message saying a weekday was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class WeekdayNotFoundException extends ApiException
{
    public WeekdayNotFoundException()
    {
        super ("Weekday not found");
    }
}
