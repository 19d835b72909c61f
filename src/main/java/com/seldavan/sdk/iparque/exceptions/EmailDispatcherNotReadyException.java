/*
 * ApiException subclass whose only constructor supplies the fixed dispatcher-not-ready message.
 */
package com.seldavan.sdk.iparque.exceptions;

public class EmailDispatcherNotReadyException extends ApiException {
    public EmailDispatcherNotReadyException() {
        super("Email dispatcher is not ready.");
    }
}
