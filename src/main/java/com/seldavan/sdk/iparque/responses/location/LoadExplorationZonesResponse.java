package com.seldavan.sdk.iparque.responses.location;

import com.google.gson.annotations.SerializedName;
import com.seldavan.sdk.iparque.models.location.CityACO;

/**
 * A zone of a city, with the city (key "exploration", as in CityZoneACO).
 */
public class LoadExplorationZonesResponse {
    protected int id;
    protected String name;
    @SerializedName("exploration")
    protected CityACO city;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public CityACO getCity() {
        return this.city;
    }
}
