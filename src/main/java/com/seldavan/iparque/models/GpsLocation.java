/*
 * Holds one ordered map point with latitude, longitude and a flag marking it as original. It
 * converts to and from its ACO form and to a Google Maps LatLng, and toString serializes the
 * fields to JSON with Gson.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.location.GpsLocationACO;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class GpsLocation implements ACOAdapter<GpsLocationACO> {

    /**
     * Position of the point in its path; pathToPoints in MapStreetLocation numbers points from 1
     * while the list index starts at 0.
     */
    private int mOrder;

    private double mLatitude;

    private double mLongitude;

    /**
     * pathToPoints sets this when the point also appears in the decoded originals path.
     */
    private boolean mOriginal;

    public GpsLocation() {

    }

    public GpsLocation(int order, double latitude, double longitude, boolean original) {
        mOrder = order;
        mLatitude = latitude;
        mLongitude = longitude;
        mOriginal = original;
    }

    public int getOrder() {
        return mOrder;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public boolean isOriginal() {
        return mOriginal;
    }

    @Override
    public ACOAdapter fromACO(GpsLocationACO aco) {
        return new GpsLocation(
                aco.getOrder(),
                aco.getLatitude(),
                aco.getLongitude(),
                aco.getIsOriginal()
        );
    }

    @Override
    public GpsLocationACO toACO() {
        return new GpsLocationACO(
                this.mOrder,
                this.mLatitude,
                this.mLongitude,
                this.mOriginal
        );
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public LatLng toLatLng() {
        return new LatLng(
                getLatitude(),
                getLongitude()
        );
    }

}
