/*
 * Exception carrying a fixed message saying the voucher was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherNotFoundException extends ApiException
{
    public VoucherNotFoundException()
    {
        super("Voucher not found.");
    }
}
