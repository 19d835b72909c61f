/*
 * Holds a vehicle brand's numeric id and display name and converts it between the SDK's
 * VehicleBrandACO, the local database VehicleMake entity and an Android Parcel. Two brands are
 * equal when their ids match, whatever their names. The private Parcel constructor reads the
 * fields in the same order that writeToParcel writes them, and CREATOR hands that constructor to
 * Android.
 */
package com.seldavan.iparque.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldavan.iparque.database.entities.VehicleMake;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.vehicles.VehicleBrandACO;

public class VehicleBrand implements ACOAdapter<VehicleBrandACO>, Parcelable {

    private int mId;
    private String mName;

    public VehicleBrand() {
    }

    public VehicleBrand(int id, String name) {
        mId = id;
        mName = name;
    }

    public VehicleBrand(VehicleMake make){
        mId = make.getId();
        mName = make.getName();
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String toString(){
        return mName;
    }

    /**
     * Because only the id is compared, a brand built from an ACO equals one built from a
     * VehicleMake whenever their ids agree.
     */
    public boolean equals(Object obj) {
        return obj instanceof VehicleBrand && ((VehicleBrand)obj).getId() == mId;
    }

    @Override
    public VehicleBrand fromACO(VehicleBrandACO o) {
        return new VehicleBrand(o.getId(), o.getName());
    }

    @Override
    public VehicleBrandACO toACO() {
        return new VehicleBrandACO(getId(),getName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mName);
    }

    public static final Parcelable.Creator<VehicleBrand> CREATOR
            = new Parcelable.Creator<VehicleBrand>() {
        public VehicleBrand createFromParcel(Parcel in) {
            return new VehicleBrand(in);
        }

        public VehicleBrand[] newArray(int size) {
            return new VehicleBrand[size];
        }
    };

    /**
     * Must read in writeToParcel's order, int id and then string name, or the values would be
     * misread.
     */
    private VehicleBrand(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
    }

}
