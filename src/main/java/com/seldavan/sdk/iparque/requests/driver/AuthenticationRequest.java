/*
 * Carries a driver id, an email, an auth hash and a renew flag, all set in the constructor. Only
 * the auth hash can be read back, through its getter.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class AuthenticationRequest {

    private int driverId;
    private String email;
    private String authHash;
    private boolean renew;

    public AuthenticationRequest(int driverId, String email, String authHash, boolean renew) {
        this.driverId = driverId;
        this.email = email;
        this.authHash = authHash;
        this.renew = renew;
    }

    public String getAuthHash() {
        return authHash;
    }
}
