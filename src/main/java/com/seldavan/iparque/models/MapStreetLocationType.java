/*
 * Holds a street-location shape type as an id plus an optional name, and converts it to and from
 * MapStreetLocationTypeACO. The id constants mark the shape as POLYLINE or POLYGON, with NOT_SET
 * as -1. Equality compares ids only and ignores names.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.location.MapStreetLocationTypeACO;

public class MapStreetLocationType implements ACOAdapter<MapStreetLocationTypeACO> {

    public static final int NOT_SET = -1;
    public static final int POLYLINE = 1;
    public static final int POLYGON = 2;

    private int mId;
    private String mName;

    public MapStreetLocationType() {}

    public MapStreetLocationType(int Id, String name) {
        mId = Id;
        mName = name;
    }

    /**
     * The name stays null with this constructor.
     */
    public MapStreetLocationType(int Id) {
        mId = Id;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    // Adapter
    @Override
    public ACOAdapter fromACO(MapStreetLocationTypeACO aco) {
        // Returns a new instance built from the ACO and leaves the receiver untouched, so callers
        // must use the returned object.
        return new MapStreetLocationType(aco.getId(), aco.getName());
    }

    @Override
    public MapStreetLocationTypeACO toACO() {
        return new MapStreetLocationTypeACO(getId(), getName());
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof MapStreetLocationType) && (((MapStreetLocationType) obj).getId() == getId());
    }
}
