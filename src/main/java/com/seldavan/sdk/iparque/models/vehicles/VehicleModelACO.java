/*
 * A vehicle model record that pairs an id and a name with the brand it belongs to, all three set
 * once by the constructor.
 */
package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

public class VehicleModelACO implements IACO {
    protected int id;
    protected String name;
    /**
     * Held as given, since the constructor does not check it, so getBrand returns null if null was
     * passed.
     */
    protected VehicleBrandACO brand;

    public VehicleModelACO(int id, String name, VehicleBrandACO brand) {
        this.id = id;
        this.name = name;
        this.brand = brand;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public VehicleBrandACO getBrand() {
        return this.brand;
    }
}
