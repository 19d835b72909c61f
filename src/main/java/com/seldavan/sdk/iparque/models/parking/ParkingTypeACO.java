/*
 * Id and name pair with no setters; unset fields read 0 and null.
 */
package com.seldavan.sdk.iparque.models.parking;

public class ParkingTypeACO
{
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
