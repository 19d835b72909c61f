/*
 * Holds a single success flag, read through isSuccess; it is false when never set.
 */
package com.seldavan.sdk.iparque.responses;

public class SuccessResponse {

    private boolean success;

    /**
     * Success
     *
     * @return
     */
    public boolean isSuccess() {
        return success;
    }
}
