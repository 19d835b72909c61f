/*
 * Exception carrying a fixed message saying the voucher was used before.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherUsedException extends ApiException
{
    public VoucherUsedException()
    {
        super ("Voucher was used before.");
    }
}
