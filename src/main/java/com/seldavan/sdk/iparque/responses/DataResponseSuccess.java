/*
 * Success form of a data response, carrying an id, a more string and a uuid; MachineDataResponse
 * exposes them, and the setters can be chained.
 */
package com.seldavan.sdk.iparque.responses;

public class DataResponseSuccess implements MachineDataResponse {
    private int id;
    private String more;
    private String uuid;

    @Override
    public String getMore() {
        return more;
    }

    public DataResponseSuccess setMore(String more) {
        this.more = more;
        return this;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public DataResponseSuccess setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Returns this, matching the other setters, for example new
     * DataResponseSuccess().setId(7).setUuid(u).
     */
    public DataResponseSuccess setId(int id) {
        this.id = id;
        return this;
    }
}
