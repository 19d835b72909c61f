// Stand-in for Facebook's sign-in (the served facebook-core needs Facebook's servers): the token
// of the local user signed in by FacebookActivity, kept for the process.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
