/*
 * Holds where a parking is: street, zone, city and parking zone, each with its own setter. The
 * street constructor fills zone and city from the street's chain when present, and getZone falls
 * back to the street's zone when none is stored, while getCity has no such fallback. Each setter
 * changes one field only, so setting a street later does not update the zone or city.
 */
package com.seldavan.iparque.models;

public class ParkingLocation implements IParkingLocation {

    protected Street mStreet;
    protected Zone mZone;
    protected City mCity;
    protected ParkingZone mParkingZone;

    public ParkingLocation() {
    }

    public ParkingLocation(Street street) {
        mStreet = street;
        // Zone and city are filled only when the street reports them, and the city only once a
        // zone is found.
        if(mStreet != null && mStreet.hasZone()) {
            mZone = mStreet.getZone();
            if(mZone != null && mZone.hasCity()) {
                mCity = mZone.getCity();
            }
        }
    }

    @Override
    public City getCity() {
        return mCity;
    }

    @Override
    public void setCity(City city) {
        mCity = city;
    }

    @Override
    public Zone getZone() {

        // A stored zone wins over the street's own zone.
        if(mZone != null) {
            return mZone;
        }
        else if(mStreet != null && mStreet.getZone() != null){
            return  mStreet.getZone();
        }

        return null;
    }

    @Override
    public void setZone(Zone zone) {
        mZone = zone;
    }

    @Override
    public Street getStreet() {
        return this.mStreet;
    }

    @Override
    public void setStreet(Street street) {
        this.mStreet = street;
    }

    @Override
    public ParkingZone getParkingZone() {
        return mParkingZone;
    }

    @Override
    public void setParkingZone(ParkingZone parkingZone) {
        mParkingZone = parkingZone;
    }

}
