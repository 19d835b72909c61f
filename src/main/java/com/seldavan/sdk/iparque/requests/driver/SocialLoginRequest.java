/*
 * Holds a social id and an email, both set once by the constructor.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class SocialLoginRequest {

    private String socialId;
    private String email;

    public SocialLoginRequest(String socialId, String email) {
        this.socialId = socialId;
        this.email = email;
    }
}
