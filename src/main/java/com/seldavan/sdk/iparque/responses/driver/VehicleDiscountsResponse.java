/*
 * Reports a single parking discount value for a vehicle, readable only through its getter.
 */
package com.seldavan.sdk.iparque.responses.driver;

public class VehicleDiscountsResponse {

    private double parkingDiscount;

    public double getParkingDiscount() {
        return parkingDiscount;
    }
}
