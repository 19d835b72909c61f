/*
 * Exception carrying a fixed message saying the voucher is no longer available.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherNotAvailableException extends ApiException
{
    public VoucherNotAvailableException()
    {
        super("This voucher is no longer available.");
    }
}
