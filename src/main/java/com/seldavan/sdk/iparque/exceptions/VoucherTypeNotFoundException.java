/*
 * Exception carrying a fixed message saying a voucher type was not found.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherTypeNotFoundException extends ApiException
{
    public VoucherTypeNotFoundException()
    {
        super("The voucher type was not found.");
    }
}
