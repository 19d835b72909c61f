/*
 * ApiException subclass whose only constructor supplies the fixed unauthorized-request message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class UnauthorizedException extends ApiException {
    public UnauthorizedException() {
        super("Unauthorized request.");
    }
}
