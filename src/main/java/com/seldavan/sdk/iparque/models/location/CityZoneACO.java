/*
 * A named zone inside a city, identified by an integer id. equals and hashCode compare only the
 * id, and toString returns the name.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;
import com.google.gson.annotations.SerializedName;

public class CityZoneACO implements IACO {
    protected int id;
    protected String name;

    /**
     * Gson maps the JSON key "exploration" onto this city field.
     */
    @SerializedName("exploration")
    protected CityACO city;

    public CityZoneACO(int id, String name, CityACO city) {
        this.id = id;
        this.name = name;
        this.city = city;
    }

    /* Methods */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public CityACO getCity() {
        return this.city;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-CityZoneACO argument gives false, and names and cities are ignored.
        return o instanceof CityZoneACO && ((CityZoneACO) o).getId() == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
