/*
 * One GPS point with latitude, longitude, a sequence position and a flag marking it as original.
 * All are set at construction and read through getters.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class GpsLocationACO implements IACO {
    /**
     * Position of the point within its list; nothing here sorts by it or checks it for duplicates.
     */
    private int order;

    private double latitude, longitude;

    private boolean isOriginal;

    /* Methods */
    public GpsLocationACO(int order, double latitude, double longitude, boolean isOriginal) {
        this.order = order;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isOriginal = isOriginal;
    }

    public int getOrder() {
        return this.order;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Returns the flag passed to the constructor; the class never changes it.
     */
    public boolean getIsOriginal() {
        return this.isOriginal;
    }
}
