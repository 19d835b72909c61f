/*
 * Carries a single public msg string with get and set accessors.
 */
package com.seldavan.sdk.iparque.models;

public class TestACO {
    public String msg;

    public String getMessage() {
        return this.msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }
}
