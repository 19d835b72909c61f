package com.seldavan.sdk.iparque.models.v2;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.ArrayList;

/**
 * The fee of a fee interval, with the fee types it offers.
 */
public class FeeACO implements IACO {
    protected int id;
    protected String name;
    protected ArrayList<FeeTypeACO> types;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<FeeTypeACO> getTypes() {
        return this.types;
    }
}
