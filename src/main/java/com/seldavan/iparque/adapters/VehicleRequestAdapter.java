/*
 * Builds a SaveVehicleRequest from a Vehicle, with the license plate always set.
 */
package com.seldavan.iparque.adapters;

import com.seldavan.iparque.models.Vehicle;
import com.seldavan.sdk.iparque.requests.vehicle.SaveVehicleRequest;

public class VehicleRequestAdapter {

    public static SaveVehicleRequest toSaveRequest(Vehicle vehicle){
        SaveVehicleRequest saveVehicleRequest = new SaveVehicleRequest(vehicle.getLicensePlate());

        // Optional fields are copied only when present, so absent dates, VIN, color or model stay
        // at the request's defaults; dates are converted with toDate().
        if(vehicle.getPurchasedDate() != null)
            saveVehicleRequest.setPurchasedDate(vehicle.getPurchasedDate().toDate());

        if(vehicle.getVin() != null)
            saveVehicleRequest.setVin(vehicle.getVin());

        if(vehicle.getSellingDate() != null)
            saveVehicleRequest.setSellingDate(vehicle.getSellingDate().toDate());

        if(vehicle.hasColor())
            saveVehicleRequest.setColorId(vehicle.getColor().getId());

        if(vehicle.hasModel())
            saveVehicleRequest.setModelId(vehicle.getModel().getId());

        return saveVehicleRequest;
    }

}
