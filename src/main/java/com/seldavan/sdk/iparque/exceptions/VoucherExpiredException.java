/*
 * Exception carrying a fixed message saying the voucher has already expired.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherExpiredException extends ApiException
{
    public VoucherExpiredException()
    {
        super("The voucher already expired");
    }
}
