/*
 * Plain holder pairing one VehicleModel with a list of VehicleMake rows, so callers read the make
 * from a list that may be empty; both fields stay null until set.
 */
package com.seldavan.iparque.database.pojos;

import com.seldavan.iparque.database.entities.VehicleMake;
import com.seldavan.iparque.database.entities.VehicleModel;

import java.util.List;

public class ModelWithMake {

    private VehicleModel model;

    private List<VehicleMake> make;

    public VehicleModel getModel() {
        return model;
    }

    public List<VehicleMake> getMake() {
        return make;
    }

    public void setModel(VehicleModel model) {
        this.model = model;
    }

    public void setMake(List<VehicleMake> make) {
        this.make = make;
    }


}
