/*
 * ApiException subclass whose only constructor supplies the fixed token-already-used message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class TokenAlreadyUsedException extends ApiException {
    public TokenAlreadyUsedException() {
        super("Token was already used.");
    }
}
