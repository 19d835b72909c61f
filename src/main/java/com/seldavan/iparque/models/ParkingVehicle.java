/*
 * Parcelable vehicle used in parking: all data and parceling come from Vehicle, and this class
 * only adds a CREATOR that rebuilds instances as ParkingVehicle.
 */
package com.seldavan.iparque.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingVehicle extends Vehicle {

    public static final Parcelable.Creator<ParkingVehicle> CREATOR = new Parcelable.Creator<ParkingVehicle>() {
        public ParkingVehicle createFromParcel(Parcel in) {
            return new ParkingVehicle(in);
        }

        public ParkingVehicle[] newArray(int size) {
            return new ParkingVehicle[size];
        }
    };

    protected ParkingVehicle(Parcel in) {
        super(in);
    }

    public ParkingVehicle(int id, String licensePlate) {
        super(id, licensePlate);
    }
}
