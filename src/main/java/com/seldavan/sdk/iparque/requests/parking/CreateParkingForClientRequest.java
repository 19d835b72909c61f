/*
 * Holds a plate, a start date, a parking method id and a client parking model id, all set through
 * void setters; unset ints stay 0.
 */
package com.seldavan.sdk.iparque.requests.parking;

import org.joda.time.DateTime;

public class CreateParkingForClientRequest {

    private String licensePlate;
    private DateTime startingDate;
    private int parkingMethodId;
    private int clientParkingModelId;

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setStartingDate(DateTime startingDate) {
        this.startingDate = startingDate;
    }

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }

    /**
     * Writes clientParkingModelId, although the method name is shorter than the field name.
     */
    public void setClientParking(int clientParkingModelId) {
        this.clientParkingModelId = clientParkingModelId;
    }
}
