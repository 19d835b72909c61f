package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;

/**
 * A city (exploration), identified by its alias. timezone is the hour offset from UTC;
 * currentTime is the server's time in the city.
 */
public class CityACO implements IACO {
    protected String id;
    protected String name;
    protected int timezone;
    protected Date currentTime;

    /* Getters */
    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getTimezone() {
        return this.timezone;
    }

    public Date getCurrentTime() {
        return this.currentTime;
    }
}
