/*
 * Adds to DriverResponse a flag telling whether an email was dispatched.
 */
package com.seldavan.sdk.iparque.responses.driver;

public class DriverEmailResponse extends DriverResponse {

    protected boolean emailDispatched;

    public boolean isEmailDispatched() {
        return emailDispatched;
    }
}
