/*
 * Wraps an SDK login response for posting on the bus; subscribers read it through
 * getLoginResponse, which returns the stored reference.
 */
package com.seldavan.iparque.events;

import com.seldavan.sdk.iparque.responses.driver.LoginResponse;

public class DriverLoggedInEvent extends BaseEvent {
    private LoginResponse mLoginResponse;

    public DriverLoggedInEvent(LoginResponse loginResponse) {
        mLoginResponse = loginResponse;
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }
}
