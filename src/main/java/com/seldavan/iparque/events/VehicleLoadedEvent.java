/*
 * Carries one vehicle to bus subscribers; VehicleLoadedEventObserver declares the matching handler
 * method.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.models.Vehicle;

public class VehicleLoadedEvent extends BaseEvent {
    private final Vehicle mVehicle;

    public VehicleLoadedEvent(Vehicle vehicle) {
        mVehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return mVehicle;
    }
}
