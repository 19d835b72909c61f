/*
 * Wraps one contract id, fixed at construction and with no accessors.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class AcceptContractRequest {

    private int contractId;

    public AcceptContractRequest(int contractId) {
        this.contractId = contractId;
    }
}
