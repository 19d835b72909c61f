package com.seldavan.sdk.iparque.models;

/**
 * A service of the app that an entity offers.
 */
public class AppServiceACO implements IACO {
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
