package com.seldavan.sdk.iparque.responses;

/**
 * Answer to the confirmation that the file with this hash was installed.
 */
public class NotifyHashUpdateResponse {
    protected String hash;
    protected boolean success;

    /* Getters */
    public String getHash() {
        return this.hash;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
