/*
 * ApiException subclass whose only constructor supplies the fixed invalid-VAT-number message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class InvalidDriverVatNumberException extends ApiException {
    public InvalidDriverVatNumberException() {
        super("Driver VAT number is invalid.");
    }
}
