/*
 * A street with an id, a name, the zone it belongs to, a list of location shapes and a colour
 * string. All are set at construction and read only through getters.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapStreetACO implements IACO {
    private int id;
    private String name;

    private MapZoneACO zone;

    private List<MapStreetLocationACO> locations;

    /**
     * Gson reads and writes this field under the key "colour", while the Java field and getter use
     * color.
     */
    @SerializedName("colour")
    private String color;

    /* Methods */
    public MapStreetACO(int id, String name, MapZoneACO zone, List<MapStreetLocationACO> locations, String color) {
        this.id = id;
        this.name = name;
        this.zone = zone;
        this.locations = locations;
        this.color = color;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public MapZoneACO getZone() {
        return this.zone;
    }

    /**
     * Returns the list held internally, so a caller's changes are visible through this street.
     */
    public List<MapStreetLocationACO> getLocations() {
        return this.locations;
    }

    public String getColor() {
        return this.color;
    }
}
