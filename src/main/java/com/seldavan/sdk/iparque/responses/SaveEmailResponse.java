/*
 * Adds an emailDispatched flag to the id and more fields from SaveResponse, read through
 * isEmailDispatched.
 */
package com.seldavan.sdk.iparque.responses;

public class SaveEmailResponse extends SaveResponse {

    protected boolean emailDispatched;

    /**
     * Email Dispatched
     *
     * @return
     */
    public boolean isEmailDispatched() {
        return emailDispatched;
    }
}
