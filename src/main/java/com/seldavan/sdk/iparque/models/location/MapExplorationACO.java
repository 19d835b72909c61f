/*
 * Describes a map area by alias, name, integer timezone and a latitude/longitude pair. All values
 * are fixed at construction and read through getters, with no validation of ranges.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class MapExplorationACO implements IACO {
    private String alias, name;

    /**
     * Kept as a plain int with no unit conversion applied here.
     */
    private int timezone;

    private double latitude, longitude;

    /* Methods */
    public MapExplorationACO(String alias, String name, int timezone, double latitude, double longitude) {
        this.alias = alias;
        this.name = name;
        this.timezone = timezone;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getName() {
        return this.name;
    }

    public int getTimezone() {
        return this.timezone;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
