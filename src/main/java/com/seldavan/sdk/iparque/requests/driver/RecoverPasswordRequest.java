/*
 * Wraps one email address, set only by the constructor and with no accessors.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class RecoverPasswordRequest {

    private String email;

    public RecoverPasswordRequest(String email) {
        this.email = email;
    }
}
