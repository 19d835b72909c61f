/*
 * Wraps one notification token string, set only by the constructor.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class NotificationTokenRequest {

    private String token;

    public NotificationTokenRequest(String token) {
        this.token = token;
    }
}
