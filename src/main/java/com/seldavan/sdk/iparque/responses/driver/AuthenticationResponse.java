/*
 * Holds the driver and the contract list from authentication as plain fields with getters and
 * setters and no further logic.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.driver.ContractACO;
import com.seldavan.sdk.iparque.models.driver.DriverACO;

import java.util.List;

public class AuthenticationResponse {

    private DriverACO driver;

    /**
     * Stays null until setContracts is called or the field is filled.
     */
    private List<ContractACO> contracts;

    public DriverACO getDriver() {
        return driver;
    }

    public void setDriver(DriverACO driver) {
        this.driver = driver;
    }

    public List<ContractACO> getContracts() {
        return contracts;
    }

    public void setContracts(List<ContractACO> contracts) {
        this.contracts = contracts;
    }
}
