/*
 * Holds an email and a password for login; the password is wrapped in an EscapedString at
 * construction.
 */
package com.seldavan.sdk.iparque.requests.driver;

import pt.paypay.paymentsdk.utils.EscapedString;

public class LoginRequest {

    private String email;
    private EscapedString password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = new EscapedString(password);
    }
}
