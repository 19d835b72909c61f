/*
 * Holds a zone's id and name, exposed only through its two getters.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class ZoneACO implements IACO {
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
