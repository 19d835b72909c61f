/*
 * Room row for a vehicle model, copied from the app's model class of the same simple name, which
 * is why the constructor spells out that class's full name. id is the model's own id as primary
 * key, and make_id holds its brand's id with no foreign key, so a make_id of 0 is stored as is.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "vehicle_models")
public class VehicleModel {

    @PrimaryKey
    private int id;

    private String name;

    @ColumnInfo(name = "make_id")
    private int makeId;

    public VehicleModel() {}

    /**
     * A model without a brand leaves make_id at 0.
     */
    @Ignore
    public VehicleModel(com.seldavan.iparque.models.VehicleModel model) {
        id = model.getId();
        name = model.getName();
        if (model.getBrand() != null)
            makeId = model.getBrand().getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMakeId() {
        return makeId;
    }

    public void setMakeId(int makeId) {
        this.makeId = makeId;
    }
}
