package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

public class VehicleBrandACO implements IACO {
    protected int id;
    protected String name;

    public VehicleBrandACO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A brand's state; its ordinal is the brandStateId the API filters brands by.
     */
    public enum State {
        INACTIVE,
        ACTIVE
    }
}
