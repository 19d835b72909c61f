/*
 * Exception whose fixed message says the voucher is not in a cancelable state.
 */
package com.seldavan.sdk.iparque.exceptions;

public class VoucherNotCancelableException extends ApiException
{
    public VoucherNotCancelableException()
    {
        super("The specified voucher is not in a cancelable state.");
    }
}
