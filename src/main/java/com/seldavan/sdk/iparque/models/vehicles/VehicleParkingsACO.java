/*
 * Vehicle subtype that adds a list of driver parkings. The constructor sets the list once, along
 * with the user id and plate.
 */
package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.parking.DriverParkingACO;

import java.util.List;

/**
 * Represents a vehicle together with its parkings.
 */
public class VehicleParkingsACO extends VehicleACO {

    protected List<DriverParkingACO> parkings;

    public VehicleParkingsACO(int userId, String plate, List<DriverParkingACO> parkings) {
        super(userId, plate);
        // Keeps the caller's list reference without copying it.
        this.parkings = parkings;
    }

    public List<DriverParkingACO> getParkings() {
        return parkings;
    }
}
