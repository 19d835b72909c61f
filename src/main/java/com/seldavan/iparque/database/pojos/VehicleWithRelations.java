/*
 * Bundles one Vehicle entity with lists of Color and VehicleModel rows, even though the vehicle
 * itself stores only single colorId and modelId values, so callers must handle an empty list; all
 * fields start null.
 */
package com.seldavan.iparque.database.pojos;

import com.seldavan.iparque.database.entities.Color;
import com.seldavan.iparque.database.entities.Vehicle;
import com.seldavan.iparque.database.entities.VehicleModel;

import java.util.List;

public class VehicleWithRelations {

    private Vehicle vehicle;

    private List<Color> color;

    private List<VehicleModel> model;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public List<Color> getColor() {
        return color;
    }

    public List<VehicleModel> getModel() {
        return model;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setColor(List<Color> color) {
        this.color = color;
    }

    public void setModel(List<VehicleModel> model) {
        this.model = model;
    }
}
