/*
 * Extends the driver response with login data: the driver's contracts, a flag telling whether the
 * password meets requirements, a deadline for meeting them, and an auth hash.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.driver.ContractACO;

import java.util.List;

public class LoginResponse extends DriverResponse {

    private List<ContractACO> contracts;

    private boolean passwordMeetsRequirements;

    /**
     * Kept as a raw string; nothing here parses it into a date.
     */
    private String passwordRequirementsDeadline;

    private String authHash;

    public List<ContractACO> getContracts() {
        return contracts;
    }

    public void setContracts(List<ContractACO> contracts) {
        this.contracts = contracts;
    }

    /**
     * Returns the authHash field, the same value that setAuthHash stores, under a token name.
     */
    public String getAuthToken() {
        return authHash;
    }

    public void setAuthHash(String authHash) {
        this.authHash = authHash;
    }

    public boolean isPasswordMeetsRequirements() {
        return passwordMeetsRequirements;
    }

    public void setPasswordMeetsRequirements(boolean passwordMeetsRequirements) {
        this.passwordMeetsRequirements = passwordMeetsRequirements;
    }

    public String getPasswordRequirementsDeadline() {
        return passwordRequirementsDeadline;
    }

    public void setPasswordRequirementsDeadline(String passwordRequirementsDeadline) {
        this.passwordRequirementsDeadline = passwordRequirementsDeadline;
    }
}
