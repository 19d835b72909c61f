// Stand-in for Facebook's sign-in (the served facebook-login needs Facebook's servers): the error
// a sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
