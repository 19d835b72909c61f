/*
 * Holds an email, a hash and a new password for a reset. The password is wrapped in an
 * EscapedString, while the email and hash stay plain strings.
 */
package com.seldavan.sdk.iparque.requests.driver;

import pt.paypay.paymentsdk.utils.EscapedString;

public class ResetPasswordRequest {

    private String email;
    private String hash;
    private EscapedString password;

    public ResetPasswordRequest(String email, String hash, String password) {
        this.email = email;
        this.hash = hash;
        this.password = new EscapedString(password);
    }
}
