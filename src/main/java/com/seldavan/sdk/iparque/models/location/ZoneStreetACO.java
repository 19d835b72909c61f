package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * A street with its zone, and through the zone its city.
 */
public class ZoneStreetACO implements IACO {
    protected int id;
    protected String name;
    protected CityZoneACO zone;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public CityZoneACO getZone() {
        return this.zone;
    }
}
