/*
 * Wraps a single driver; LoginResponse and DriverEmailResponse extend it to add their own fields.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.driver.DriverACO;

public class DriverResponse {

    private DriverACO driver;

    public DriverACO getDriver() {
        return driver;
    }

    public void setDriver(DriverACO driver) {
        this.driver = driver;
    }
}
