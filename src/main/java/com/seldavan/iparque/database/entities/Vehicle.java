/*
 * Room entity for the "vehicles" table, built either empty or from the app's Vehicle model by
 * turning its LocalDate fields into DateTime and its nested model and color objects into plain
 * ids.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * The unique index spans license_plate and vin together, so only the pair must be unique; in
 * SQLite, rows whose vin is NULL never conflict with each other on this index.
 */
@Entity(tableName = "vehicles", indices = {@Index(value = {"license_plate", "vin"}, unique = true)})
public class Vehicle {

    // There is no autoGenerate, so id is whatever the model carries, and 0 is stored as given.
    @PrimaryKey
    private int id;

    @ColumnInfo(name = "license_plate")
    private String licensePlate;
    private String vin;
    @ColumnInfo(name = "purchase_date")
    private DateTime purchasedDate;
    @ColumnInfo(name = "sell_date")
    private DateTime sellingDate;
    @ColumnInfo(name = "model_id")
    private int modelId;
    @ColumnInfo(name = "color_id")
    private int colorId;

    public Vehicle(){}

    public Vehicle(com.seldavan.iparque.models.Vehicle vehicle){
        id = vehicle.getId();
        licensePlate = vehicle.getLicensePlate();
        vin = vehicle.getVin();
        // A purchase date becomes midnight at the start of that day in the default time zone; a
        // null date leaves the field null.
        LocalDate purchasedDate = vehicle.getPurchasedDate();
        if(purchasedDate != null)
            this.purchasedDate = purchasedDate.toDateTimeAtStartOfDay();

        LocalDate sellingDate = vehicle.getSellingDate();
        // A selling date becomes 23:59:59 on that day in the default time zone, so the stored
        // value falls at the last whole second of the day.
        if(sellingDate != null)
            this.sellingDate = sellingDate.toDateTime(LocalTime.parse("23:59:59",DateTimeFormat.forPattern("HH:mm:ss")));

        // A missing model or color leaves the matching id at its default of 0.
        if(vehicle.getModel() != null)
            this.modelId = vehicle.getModel().getId();
        if(vehicle.getColor() != null)
            this.colorId = vehicle.getColor().getId();

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public DateTime getPurchasedDate() {
        return purchasedDate;
    }

    // Null is ignored, so this setter can never clear a date that is already set; the same holds
    // for setSellingDate.
    public void setPurchasedDate(DateTime purchasedDate) {
        if(purchasedDate != null)
            this.purchasedDate = purchasedDate;
    }

    public DateTime getSellingDate() {
        return sellingDate;
    }

    public void setSellingDate(DateTime sellingDate) {
        if(sellingDate != null)
            this.sellingDate = sellingDate;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
