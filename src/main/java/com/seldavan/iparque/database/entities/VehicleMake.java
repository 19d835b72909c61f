/*
 * Room row for a vehicle brand, copied from a VehicleBrand model. id is the brand's own id used as
 * the primary key, not generated, so a second row with the same id clashes with the first.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.seldavan.iparque.models.VehicleBrand;

/**
 * A vehicle brand, as its models point at it through make_id.
 */
@Entity(tableName = "vehicle_makes")
public class VehicleMake {

    @PrimaryKey
    private int id;

    private String name;

    public VehicleMake() {}

    @Ignore
    public VehicleMake(VehicleBrand brand) {
        id = brand.getId();
        name = brand.getName();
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
}
