/*
 * Contract pairing a getter and setter for a parking's zone, city, street and parking zone.
 */
package com.seldavan.iparque.models;

public interface IParkingLocation {

    Zone getZone();

    void setZone(Zone zone);

    City getCity();

    void setCity(City city);

    Street getStreet();

    void setStreet(Street street);

    ParkingZone getParkingZone();

    void setParkingZone(ParkingZone parkingZone);

}
