/*
 * Holds a map area by alias, name, whole-hour timezone offset, latitude and longitude, filled from
 * a database City entity, from the constructor arguments or from its ACO. toCity turns it into the
 * model City with the same alias, name and hour offset and the TrustTimeProvider instance as its
 * time provider. Equality compares aliases only, and toString serializes the fields to JSON with
 * Gson.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.location.MapExplorationACO;
import com.google.gson.Gson;

/**
 * Klitsche de l'entitat de base de dades City
 */
public class MapExploration implements ACOAdapter<MapExplorationACO> {

    private String mAlias;

    private String mName;

    private int mTimezone;

    private double mLatitude;

    private double mLongitude;

    private ScheduleHoliday mHoliday;

    public MapExploration() {

    }

    /**
     * Names the database entity by its fully qualified name because the model City in this package
     * has the same simple name.
     */
    public MapExploration(com.seldavan.iparque.database.entities.City city) {
        mAlias = city.getAlias();
        mName = city.getName();
        mTimezone = city.getTimezone();
        mLatitude = city.getLatitude();
        mLongitude = city.getLongitude();
    }

    public MapExploration(String alias, String name, int timezone, double latitude, double longitude) {
        mAlias = alias;
        mName = name;
        mTimezone = timezone;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getName() {
        return mName;
    }

    public int getTimezone() {
        return mTimezone;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Latitude and longitude are not carried over to the City.
     */
    public City toCity() {
        City city = new City(mAlias, mName);
        city.setTimeZoneHourOffset(mTimezone);
        city.setTimeProvider(TrustTimeProvider.getInstance());

        return city;
    }

    @Override
    public ACOAdapter fromACO(MapExplorationACO aco) {
        return new MapExploration(
                aco.getAlias(),
                aco.getName(),
                aco.getTimezone(),
                aco.getLatitude(),
                aco.getLongitude()
        );
    }

    @Override
    public MapExplorationACO toACO() {
        return new MapExplorationACO(
                this.getAlias(),
                this.getName(),
                this.getTimezone(),
                this.getLatitude(),
                this.getLongitude()
        );
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object object) {
        if(object instanceof MapExploration) {
            MapExploration entity = (MapExploration) object;
            // Compares aliases only, so two explorations sharing an alias but differing in name or
            // coordinates are equal.
            return entity.getAlias().equals(mAlias);
        }
        else return super.equals(object);
    }

}
