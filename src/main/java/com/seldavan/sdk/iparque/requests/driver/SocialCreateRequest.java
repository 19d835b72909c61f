/*
 * Holds a social id, email, name and country, all strings set once by the constructor, with no
 * setters or getters.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class SocialCreateRequest {

    private String socialId;
    private String email;
    private String name;
    private String country;

    public SocialCreateRequest(String socialId, String email, String name, String country) {
        this.socialId = socialId;
        this.email = email;
        this.name = name;
        this.country = country;
    }
}
