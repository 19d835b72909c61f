/*
 * Wraps one activation hash string, set only by the constructor.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class ActivateDriverRequest {

    private String activationHash;

    public ActivateDriverRequest(String activationHash) {
        this.activationHash = activationHash;
    }
}
