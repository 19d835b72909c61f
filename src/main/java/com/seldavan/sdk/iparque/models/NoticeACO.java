/*
 * Holds one parking notice issued against a licence plate. All twelve fields come from the single
 * constructor and are read back through matching getters. The class has no setters and does no
 * checks, so nulls and any values pass straight through. Only a subclass or a class in the same
 * package can change a field after construction.
 */
package com.seldavan.sdk.iparque.models;

import java.util.Date;

/**
 * A parking notice (fine) issued to one of the driver's vehicles.
 */
public class NoticeACO implements IACO {
    protected int id;
    protected String number;
    protected String city;
    protected String street;
    protected String zone;
    protected String licensePlate;
    /**
     * The Date reference is kept and returned as it is, not copied, so a change made through the
     * caller's Date or the getter's result shows in this notice.
     */
    protected Date date;
    protected String state;
    protected String infraction;
    protected String infringedStandards;
    /**
     * The amount is kept as a float exactly as passed in. No currency or unit is stored with it.
     */
    protected float amount;
    /**
     * payable is just the flag handed to the constructor. Nothing here derives it from state or
     * amount.
     */
    protected boolean payable;

    public NoticeACO(int id, String number, String city, String street, String zone, String licensePlate, Date date, String state, String infraction, String infringedStandards, float amount, boolean payable) {
        this.id = id;
        this.number = number;
        this.city = city;
        this.street = street;
        this.zone = zone;
        this.licensePlate = licensePlate;
        this.date = date;
        this.state = state;
        this.infraction = infraction;
        this.infringedStandards = infringedStandards;
        this.amount = amount;
        this.payable = payable;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getNumber() {
        return this.number;
    }

    public String getCity() {
        return this.city;
    }

    public String getStreet() {
        return this.street;
    }

    public String getZone() {
        return this.zone;
    }

    public String getLicensePlate() {
        return this.licensePlate;
    }

    public Date getDate() {
        return this.date;
    }

    public String getState() {
        return this.state;
    }

    public String getInfraction() {
        return this.infraction;
    }

    public String getInfringedStandards() {
        return this.infringedStandards;
    }

    public float getAmount() {
        return this.amount;
    }

    public boolean isPayable() {
        return this.payable;
    }
}
