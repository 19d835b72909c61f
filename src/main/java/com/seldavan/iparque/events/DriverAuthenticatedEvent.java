/*
 * Wraps an SDK authentication response so it can be posted on the bus and received through
 * DriverAuthenticateEventObserver.onAuthenticated; the response is returned as given.
 */
package com.seldavan.iparque.events;

import com.seldavan.sdk.iparque.responses.driver.AuthenticationResponse;

public class DriverAuthenticatedEvent extends BaseEvent {
    private AuthenticationResponse mAuthenticationResponse;

    public DriverAuthenticatedEvent(AuthenticationResponse authenticationResponse) {
        mAuthenticationResponse = authenticationResponse;
    }

    public AuthenticationResponse getAuthenticationResponse() {
        return mAuthenticationResponse;
    }
}
