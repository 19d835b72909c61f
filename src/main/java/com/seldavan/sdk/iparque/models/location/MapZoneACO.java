/*
 * A zone with an id and a name that belongs to one exploration area. All are set at construction
 * and read through getters.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class MapZoneACO implements IACO {
    private int id;
    private String name;

    /**
     * The parent area of this zone; MapStreetACO refers to zones of this type.
     */
    private MapExplorationACO exploration;

    /* Methods */
    public MapZoneACO(int id, String name, MapExplorationACO exploration) {
        this.id = id;
        this.name = name;
        this.exploration = exploration;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public MapExplorationACO getExploration() {
        return this.exploration;
    }
}
