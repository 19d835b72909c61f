/*
 * ApiException subclass whose only constructor supplies the fixed VAT-number-required message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class RequiredDriverVatNumberException extends ApiException {
    public RequiredDriverVatNumberException() {
        super("Driver VAT number is required.");
    }
}
