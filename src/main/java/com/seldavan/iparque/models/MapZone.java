/*
 * Holds a zone's id, name and MapExploration, and converts it to and from MapZoneACO, converting
 * the nested exploration the same way. It maps to a Zone whose City comes from the exploration.
 * Equality uses the id only, and toString gives the object as Gson JSON.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.location.MapZoneACO;
import com.google.gson.Gson;

public class MapZone implements ACOAdapter<MapZoneACO> {

    private int mId;
    private String mName;
    private MapExploration mExploration;

    public MapZone() {}

    public MapZone(int id, String name, MapExploration exploration) {
        mId = id;
        mName = name;
        mExploration = exploration;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public MapExploration getExploration() {
        return mExploration;
    }


    // Data class mapping
    public Zone toZone() {
        City city = null;

        // Throws NullPointerException when no exploration was set, as with the no-argument
        // constructor.
        city = mExploration.toCity();

        if (city == null) {
            // Without a city no Zone is built, so callers must handle null.
            return null;
        }

        return new Zone(mId, mName, city);
    }


    // Adapter
    @Override
    public ACOAdapter fromACO(MapZoneACO aco) {
        // Converts the nested exploration through a fresh MapExploration and returns a new zone;
        // this instance is not changed.
        return new MapZone(aco.getId(), aco.getName(), (MapExploration) new MapExploration().fromACO(aco.getExploration()));
    }

    @Override
    public MapZoneACO toACO() {
        return new MapZoneACO(getId(), getName(), getExploration().toACO());
    }


    // OVERRIDE
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object object) {
        return (object instanceof MapZone) && (((MapZone) object).getId() == mId);
    }

}
