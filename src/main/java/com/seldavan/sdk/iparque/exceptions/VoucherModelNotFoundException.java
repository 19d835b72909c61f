/*
 * Exception carrying a fixed message saying a voucher model was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherModelNotFoundException extends ApiException
{
    public VoucherModelNotFoundException()
    {
        super("The voucher model was not found.");
    }
}
