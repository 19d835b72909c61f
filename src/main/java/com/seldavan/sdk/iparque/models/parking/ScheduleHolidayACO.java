/*
 * Read-only holiday entry given as month and day numbers plus an alias string; there are no
 * setters, so unset values read 0 and null.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

public class ScheduleHolidayACO implements IACO
{
    private int monthNumber;
    private int dayNumber;
    private String explorationAlias;

    public int getMonthNumber() {
        return monthNumber;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public String getExplorationAlias() {
        return explorationAlias;
    }
}
