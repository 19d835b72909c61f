/*
 * Wraps one entity id, fixed at construction and with no accessors.
 */
package com.seldavan.sdk.iparque.requests.driver;

public class UpdateDefaultEntityRequest {

    private int entityId;

    public UpdateDefaultEntityRequest(int entityId) {
        this.entityId = entityId;
    }
}
