/*
 * Checked ApiException for a missing activation hash, always built with one fixed message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class ActivationHashRequiredException extends ApiException {
    public ActivationHashRequiredException() {
        super("Activation hash is required.");
    }
}
