/*
 * Read-only pair of a numeric id and a text description.
 */
package com.seldavan.sdk.iparque.models.payment;

public class ParkingPaymentTypeACO {
    private String description;
    private int id;

    public int getId()
    {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
