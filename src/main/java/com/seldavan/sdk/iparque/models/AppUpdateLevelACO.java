package com.seldavan.sdk.iparque.models;

/**
 * How strongly a release asks for an update (e.g. optional or mandatory).
 */
public class AppUpdateLevelACO implements IACO {
    protected int id;
    protected String name;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
