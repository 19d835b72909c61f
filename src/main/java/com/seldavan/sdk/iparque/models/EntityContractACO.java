package com.seldavan.sdk.iparque.models;

import java.io.Serializable;

/**
 * A contract of an entity that the driver must accept; description is HTML.
 */
public class EntityContractACO implements IACO, Serializable {
    protected int id;
    protected String title;
    protected String description;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }
}
