/*
 * Describes a vehicle to save: the license plate is required at construction, while vin, purchase
 * and selling dates, model and color are optional and set through setters.
 */
package com.seldavan.sdk.iparque.requests.vehicle;

import java.util.Date;

public class SaveVehicleRequest {

    private String licensePlate;

    private String vin;

    /**
     * The dates start as null and the model and color ids as 0 until their setters are called; the
     * setters accept any value, including null or 0.
     */
    private Date purchasedDate = null;

    private Date sellingDate = null;

    private int modelId = 0;

    private int colorId = 0;

    public SaveVehicleRequest(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public void setSellingDate(Date sellingDate) {
        this.sellingDate = sellingDate;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
