package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * A yearly holiday (day and month) on which parking is free in a city.
 */
public class StreetHolidayACO implements IACO {
    protected int holidayId;
    protected int day;
    protected int month;
    protected String description;
    protected String explorationAlias;

    /* Getters */
    public int getHolidayId() {
        return this.holidayId;
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public String getDescription() {
        return this.description;
    }

    public String getExplorationAlias() {
        return this.explorationAlias;
    }
}
