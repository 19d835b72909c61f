/*
 * Declares one operation for storing a Vehicle, with no return value and no checked exception.
 */
package com.seldavan.iparque.models;

public interface VehicleSaver {

    void saveVehicle(Vehicle vehicle);
}
