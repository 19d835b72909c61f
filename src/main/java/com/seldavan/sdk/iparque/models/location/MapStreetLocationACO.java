/*
 * Geometry of one type for a street, built either from a list of GPS points or from two path
 * strings. The constructor used decides which fields are filled.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

public class MapStreetLocationACO implements IACO {
    private MapStreetLocationTypeACO type;

    private String path;

    private String originalsPath;

    private List<GpsLocationACO> points;

    /**
     * With this constructor, path and originalsPath stay null.
     */
    public MapStreetLocationACO(MapStreetLocationTypeACO type, List<GpsLocationACO> points) {
        this.type = type;
        this.points = points;
    }

    /**
     * With this constructor, points stays null, so callers must check which form they hold before
     * reading.
     */
    public MapStreetLocationACO(MapStreetLocationTypeACO type, String path, String originalsPath) {
        this.type = type;
        this.path = path;
        this.originalsPath = originalsPath;
    }

    public MapStreetLocationTypeACO getType() {
        return this.type;
    }

    public List<GpsLocationACO> getPoints() {
        return this.points;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalsPath() {
        return originalsPath;
    }
}
