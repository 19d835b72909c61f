package com.seldavan.sdk.iparque.models.vehicles;

/**
 * Represents the vehicle associated with a parking.
 * This object contains an extra field to represent the parking time for the vehicle.
 * Warning: This vehicle is the same as the owned ones but only in a parking context.
 */
public class ParkingVehicleACO extends VehicleACO {

    /**
     * Stays 0 unless set by this class or a subclass, because there is no setter.
     */
    protected int totalParkingPeriodDuration;

    public ParkingVehicleACO(int userId, String plate) {
        super(userId, plate);
    }

    public int getTotalParkingPeriodDuration() {
        return totalParkingPeriodDuration;
    }
}
