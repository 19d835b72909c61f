/*
 * Holds a street's id, name and ZoneACO. With no declared constructor, zone stays null unless a
 * subclass or package class assigns it.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class StreetACO implements IACO {
    protected int id;
    protected String name;
    protected ZoneACO zone;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public ZoneACO getZone() {
        return this.zone;
    }
}
