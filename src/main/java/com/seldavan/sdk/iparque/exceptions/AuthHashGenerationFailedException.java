/*
 * Checked ApiException for a failed driver authentication hash generation, always built with one
 * fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class AuthHashGenerationFailedException extends ApiException {
    public AuthHashGenerationFailedException() {
        super("An error occurred generating driver authentication hash.");
    }
}
