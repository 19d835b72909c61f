/*
 * Read-only record of one parking session: plate, client and amount, the street, a series of
 * dates, and four nested descriptors for type, method, fee type and state. There are no setters or
 * constructor, so each field stays at its Java default (0 or null) unless assigned by means
 * outside these methods.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.models.location.StreetACO;

import java.util.Date;

public class DriverParkingACO implements IACO
{
    private int id;
    private int clientId;
    private String licensePlate;
    private int amount;
    private StreetACO street;
    private Date startingDate;
    private Date endingDate;
    private Date beginToleranceDate;
    private Date endToleranceDate;
    private Date parkingDate;
    private Date date;
    private ParkingTypeACO parkingType;
    private ParkingMethodACO parkingMethod;
    private FeeTypeACO feeType;
    /**
     * Holds the nested state object; its getState() maps the numeric id to ParkingStateACO.State
     * and yields null for an unknown id.
     */
    private ParkingStateACO state;

    public int getId() {
        return id;
    }

    public int getClientId() {
        return clientId;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public int getAmount() {
        return amount;
    }

    public StreetACO getStreet() {
        return street;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public Date getBeginToleranceDate() {
        return beginToleranceDate;
    }

    public Date getEndToleranceDate() {
        return endToleranceDate;
    }

    public Date getParkingDate() {
        return parkingDate;
    }

    public Date getDate() {
        return date;
    }

    public ParkingTypeACO getParkingType() {
        return parkingType;
    }

    public ParkingMethodACO getParkingMethod() {
        return parkingMethod;
    }

    public FeeTypeACO getFeeType() {
        return feeType;
    }

    public ParkingStateACO getState() {
        return state;
    }
}
