/*
 * Collects a driver's name, email, password, country id and contract id through void setters.
 * Unset ints stay 0 and unset objects stay null.
 */
package com.seldavan.sdk.iparque.requests.driver;

import pt.paypay.paymentsdk.utils.EscapedString;

public class CreateDriverRequest {

    private String name;
    private String email;
    private EscapedString password;
    private int countryId;
    private int contractId;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(EscapedString password) {
        this.password = password;
    }

    /**
     * Wraps the plain password in an EscapedString and delegates to the other overload, so both
     * paths store the same type.
     */
    public void setPassword(String password) {
        setPassword(new EscapedString(password));
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }
}
