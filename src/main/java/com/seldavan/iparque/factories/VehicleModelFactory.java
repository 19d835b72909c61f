/*
 * Converts a vehicle API object into a ParkingVehicle by copying its id, licence plate and
 * purchase and selling dates. The optional model and colour sub-objects are adapted into app
 * models through ACOAdapterFactory. Either one stays unset when the API object lacks it.
 */
package com.seldavan.iparque.factories;

import android.util.Log;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.models.Color;
import com.seldavan.iparque.models.ParkingVehicle;
import com.seldavan.iparque.models.VehicleModel;
import com.seldavan.sdk.iparque.models.vehicles.ParkingVehicleACO;

public class VehicleModelFactory {

    private static final String TAG = "VehicleModelFactory";

    public static ParkingVehicle createParkingVehicle(ParkingVehicleACO parkingVehicleACO) {
        Log.d(TAG, "Creating parking vehicle...");
        ParkingVehicle vehicle = new ParkingVehicle(
                parkingVehicleACO.getId(),
                parkingVehicleACO.getLicensePlate());

        vehicle.setPurchasedDate(parkingVehicleACO.getPurchaseDate());
        vehicle.setSellingDate(parkingVehicleACO.getSellingDate());

        if (parkingVehicleACO.getModel() != null) {
            // The adapter returns an instance of the class passed in.
            vehicle.setModel(ACOAdapterFactory.newInstance(VehicleModel.class, parkingVehicleACO.getModel()));
        }

        // Colour is optional in the same way as the model, so the setter is skipped when the API
        // object has no colour.
        if (parkingVehicleACO.getColor() != null) {
            vehicle.setColor(ACOAdapterFactory.newInstance(Color.class, parkingVehicleACO.getColor()));
        }

        return vehicle;
    }
}
