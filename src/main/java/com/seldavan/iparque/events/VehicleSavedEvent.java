/*
 * Carries a saved vehicle on the bus, if one was given.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.models.Vehicle;

public class VehicleSavedEvent extends BaseEvent {

    private Vehicle mVehicle;

    /**
     * Leaves mVehicle null, so subscribers must check getVehicle's result.
     */
    public VehicleSavedEvent() {
    }

    public VehicleSavedEvent(Vehicle vehicle) {
        this.mVehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return mVehicle;
    }
}
