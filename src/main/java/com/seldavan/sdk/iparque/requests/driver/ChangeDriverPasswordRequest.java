/*
 * Holds the old and new passwords, each wrapped in an EscapedString at construction, so neither is
 * stored as a plain String field.
 */
package com.seldavan.sdk.iparque.requests.driver;

import pt.paypay.paymentsdk.utils.EscapedString;

public class ChangeDriverPasswordRequest {

    private EscapedString oldPassword;
    private EscapedString newPassword;

    public ChangeDriverPasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = new EscapedString(oldPassword);
        this.newPassword = new EscapedString(newPassword);
    }
}
