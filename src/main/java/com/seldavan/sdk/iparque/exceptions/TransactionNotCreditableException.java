/*
 * ApiException subclass whose only constructor supplies the fixed transaction-not-creditable
 * message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class TransactionNotCreditableException extends ApiException {
    public TransactionNotCreditableException() {
        super("Transaction is not creditable.");
    }
}
