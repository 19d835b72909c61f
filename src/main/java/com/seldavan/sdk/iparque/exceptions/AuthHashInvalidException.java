/*
 * Checked ApiException for an invalid authentication hash, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AuthHashInvalidException extends ApiException {
    public AuthHashInvalidException() {
        super("Authentication hash is invalid.");
    }
}
