/*
 * ApiException subclass whose only constructor supplies the fixed old-password-mismatch message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class OldPasswordNotMatchException extends ApiException {
    public OldPasswordNotMatchException() {
        super("Old password does not match.");
    }
}
