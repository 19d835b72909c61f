/*
 * Holds a street drawn on the map: id, name, owning zone, a list of located shapes and an optional
 * colour string. fromACO converts the zone and each location through their own fromACO on fresh
 * instances, keeping list order, and toACO reverses that. getParsedColor turns the colour into an
 * Android colour int, falling back to the app's street colour resource.
 */
package com.seldavan.iparque.models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.location.MapStreetACO;
import com.seldavan.sdk.iparque.models.location.MapStreetLocationACO;

import java.util.ArrayList;
import java.util.List;

/**
 * Klitsche de l'entitat de base de dades Street
 */
public class MapStreet implements ACOAdapter<MapStreetACO> {

    private static final String TAG = "MapStreet";

    private int mId;

    private String mName;

    private MapZone mZone;

    private List<MapStreetLocation> mLocations;

    /**
     * Protected, so subclasses can read and replace it directly.
     */
    protected String mColor;

    public MapStreet() {

    }

    public MapStreet(int id, String name, MapZone zone, List<MapStreetLocation> locations, String color) {
        mId = id;
        mName = name;
        mZone = zone;
        mLocations = locations;
        mColor = color;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public MapZone getZone() {
        return mZone;
    }

    public List<MapStreetLocation> getLocations() {
        return mLocations;
    }

    public String getColor() {
        return mColor;
    }

    public int getParsedColor(Context context) {
        // Null or empty falls back to the resource; otherwise Color.parseColor expects a form such
        // as "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
        if(mColor == null || mColor.equals("")) return ContextCompat.getColor(context, R.color.street);
        else return android.graphics.Color.parseColor(mColor);
    }

    public int getLocationTypeId() {
        // Takes the first location's type id as the street's type, or -1 when there are no
        // locations.
        return mLocations.isEmpty() ? -1 : mLocations.get(0).getType().getId();
    }

    public boolean hasLocations() {
        return getLocations().size() > 0;
    }

    @Override
    public ACOAdapter fromACO(MapStreetACO aco) {
        // The cast narrows the result of fromACO, called on a fresh throwaway MapZone.
        MapZone zone = (MapZone) new MapZone().fromACO(aco.getZone());
        List<MapStreetLocationACO> locations = aco.getLocations();

        List<MapStreetLocation> mapLocations = new ArrayList<>();

        for (int i=0; i<locations.size(); i++)
            mapLocations.add(i, (MapStreetLocation) new MapStreetLocation().fromACO(locations.get(i)));

        return new MapStreet(aco.getId(), aco.getName(), zone, mapLocations, aco.getColor());
    }

    @Override
    public MapStreetACO toACO() {
        List<MapStreetLocation> locations = getLocations();
        List<MapStreetLocationACO> mapLocations = new ArrayList<>();

        for (int i=0; i<locations.size(); i++)
            mapLocations.add(i, locations.get(i).toACO());

        // The zone must be set here, since toACO is called on it.
        return new MapStreetACO(
                this.getId(),
                this.getName(),
                this.getZone().toACO(),
                mapLocations,
                this.getColor());
    }

}
