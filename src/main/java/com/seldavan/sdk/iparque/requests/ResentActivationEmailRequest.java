/*
 * Holds one email, set only by the constructor, with no setter or getter.
 */
package com.seldavan.sdk.iparque.requests;

public class ResentActivationEmailRequest {

    private String email;

    public ResentActivationEmailRequest(String email) {
        this.email = email;
    }
}
