/*
 * Holds a vehicle colour's id, name and hex string. All three are set by the constructor and
 * returned unchanged by their getters.
 */
package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

public class ColorACO implements IACO {
    protected int id;
    protected String name;
    /**
     * The hex string is stored as given, and nothing here checks its format or length.
     */
    protected String hex;

    public ColorACO(int id, String name, String hex) {
        this.id = id;
        this.name = name;
        this.hex = hex;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getHex() {
        return this.hex;
    }
}
