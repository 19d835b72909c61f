package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * How a street is drawn on the map: 1 polyline, 2 polygon.
 */
public class MapStreetLocationTypeACO implements IACO {
    protected int id;
    protected String name;

    public MapStreetLocationTypeACO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
