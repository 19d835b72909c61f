package com.seldavan.sdk.iparque.responses;

/**
 * Body of one response in a batch: the id and uuid of the record created.
 */
public class POSTBodyResponse {
    protected int id;
    protected String uuid;
    protected String more;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getMore() {
        return this.more;
    }
}
