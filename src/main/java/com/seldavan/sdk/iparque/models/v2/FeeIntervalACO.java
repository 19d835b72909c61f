/*
 * Read-only fee period that ties a FeeACO and a weekly timetable to a parking location and its
 * location type. The period is bounded by a starting and an ending date.
 */
package com.seldavan.sdk.iparque.models.v2;

import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.models.parking.ScheduleWeekDayACO;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a parking fee for a day or approximation of hours and price.
 */
public class FeeIntervalACO implements IACO {
    private int id;
    private Date startingDate;
    private Date endingDate;
    private int parkingLocationTypeId;
    private int parkingLocationId;
    private FeeACO fee;
    /**
     * getTimetable returns this ArrayList itself, so a caller's changes show up in this object. It
     * is null if never assigned.
     */
    private ArrayList<ScheduleWeekDayACO> timetable;
    private String name;

    public int getId() {
        return id;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public int getParkingLocationTypeId() {
        return parkingLocationTypeId;
    }

    public int getParkingLocationId() {
        return parkingLocationId;
    }

    public FeeACO getFee() {
        return fee;
    }

    public ArrayList<ScheduleWeekDayACO> getTimetable() {
        return timetable;
    }

    public String getName() {
        return name;
    }

}
