/*
 * Carries an InfiniteList of vehicles to bus subscribers; the field is set only by the
 * constructor, and getVehicles returns that same list.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Vehicle;

public class VehiclesLoadedEvent extends BaseEvent {

    private InfiniteList<Vehicle> mVehicles;

    public VehiclesLoadedEvent(InfiniteList<Vehicle> vehicles) {
        mVehicles = vehicles;
    }

    public InfiniteList<Vehicle> getVehicles() {
        return mVehicles;
    }

}
