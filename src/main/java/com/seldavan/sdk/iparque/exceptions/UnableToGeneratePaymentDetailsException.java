/*
 * ApiException subclass whose only constructor supplies the fixed message that payment details
 * could not be generated.
 */
package com.seldavan.sdk.iparque.exceptions;

public class UnableToGeneratePaymentDetailsException extends ApiException {
    public UnableToGeneratePaymentDetailsException() {
        super("Unable to generate payment details.");
    }
}
