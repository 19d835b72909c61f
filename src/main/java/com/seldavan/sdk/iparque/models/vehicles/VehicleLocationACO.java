package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * Where the vehicle was left when the parking started.
 */
public class VehicleLocationACO implements IACO {
    protected double latitude;
    protected double longitude;

    /* Getters */
    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
