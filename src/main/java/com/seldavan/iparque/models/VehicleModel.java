/*
 * Represents a vehicle model with an id, a name and an optional VehicleBrand, converting it
 * between the SDK's VehicleModelACO, the database VehicleModel entity and an Android Parcel. The
 * brand travels through both the ACO and the Parcel conversions, but the database-entity
 * constructor does not set it, so callers attach it afterwards with setBrand. Two models are equal
 * when their ids match.
 */
package com.seldavan.iparque.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.vehicles.VehicleModelACO;

public class VehicleModel implements ACOAdapter<VehicleModelACO>, Parcelable {

    private int mId;
    private String mName;
    private VehicleBrand mBrand;

    public VehicleModel() {
    }

    public VehicleModel(int id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * The fully qualified name is needed because the database entity has the same simple name as
     * this class; mBrand stays null here.
     */
    public VehicleModel(com.seldavan.iparque.database.entities.VehicleModel element) {
        mId = element.getId();
        mName = element.getName();
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setBrand(VehicleBrand brand){
        mBrand = brand;
    }

    public VehicleBrand getBrand(){
        return mBrand;
    }

    /**
     * With withBrand true and a brand set, the brand's name and the model name are joined by one
     * space, for example "Brand Model"; otherwise the result is the bare model name, the same as
     * toString().
     */
    public String toString(boolean withBrand){
        if (withBrand && hasBrand()) {
            return mBrand.toString() + " " + mName;
        }
        return mName;
    }

    public String toString(){
        return mName;
    }

    public boolean equals(Object obj) {
        return obj instanceof VehicleModel && ((VehicleModel)obj).getId() == mId;
    }

    public boolean hasBrand(){
        return mBrand != null;
    }

    @Override
    public VehicleModel fromACO(VehicleModelACO o) {

        VehicleModel vehicleModel = new VehicleModel(o.getId(), o.getName());

        // The ACO brand is optional; when it is null the model is left without a brand and
        // hasBrand() returns false.
        if (o.getBrand() != null) {
            vehicleModel.setBrand(ACOAdapterFactory.newInstance(VehicleBrand.class, o.getBrand()));
        }
        return vehicleModel;
    }

    @Override
    public VehicleModelACO toACO() {
        // A missing brand becomes a null ACO brand, which fromACO in turn reads back as no brand.
        return new VehicleModelACO(getId(),getName(), hasBrand() ? getBrand().toACO() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mName);
        // A null brand can be written here; the reader below passes VehicleBrand's class loader so
        // that Android can find VehicleBrand.CREATOR when it unparcels the brand.
        parcel.writeParcelable(mBrand, 0);
    }


    public static final Parcelable.Creator<VehicleModel> CREATOR
            = new Parcelable.Creator<VehicleModel>() {
        public VehicleModel createFromParcel(Parcel in) {
            return new VehicleModel(in);
        }

        public VehicleModel[] newArray(int size) {
            return new VehicleModel[size];
        }
    };

    private VehicleModel(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mBrand = in.readParcelable(VehicleBrand.class.getClassLoader());
    }

}
