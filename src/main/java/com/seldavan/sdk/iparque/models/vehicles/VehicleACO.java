/*
 * Holds one vehicle. The constructor takes only the id and licence plate, and the vin, purchase
 * and selling dates, model and colour are filled later through setters. Getters return each field
 * as stored, including null for anything never set. Date and object references are kept and
 * returned without copying, so outside changes to them show in this vehicle.
 */
package com.seldavan.sdk.iparque.models.vehicles;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;

public class VehicleACO implements IACO {
    protected int id;
    protected String licensePlate;
    protected String vin;
    protected Date purchasedDate;
    /**
     * The setters do not check that the selling date comes after the purchase date.
     */
    protected Date sellingDate;
    protected VehicleModelACO model;
    protected ColorACO color;

    /**
     * Only id and licensePlate are set here, so until their setters run, vin, purchasedDate,
     * sellingDate, model and color are all null.
     */
    public VehicleACO(int id, String licensePlate) {
        this.id = id;
        this.licensePlate = licensePlate;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getLicensePlate() {
        return this.licensePlate;
    }

    public String getVin() {
        return this.vin;
    }

    /**
     * This getter reads purchasedDate, the same field that setPurchasedDate writes, even though
     * the two method names differ.
     */
    public Date getPurchaseDate() {
        return this.purchasedDate;
    }

    public Date getSellingDate() {
        return this.sellingDate;
    }

    public VehicleModelACO getModel() {
        return this.model;
    }

    public ColorACO getColor() {
        return this.color;
    }

    /* Setters */
    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setSellingDate(Date sellingDate) {
        this.sellingDate = sellingDate;
    }

    public void setModel(VehicleModelACO model) {
        this.model = model;
    }

    public void setColor(ColorACO color) {
        this.color = color;
    }
}
