/*
 * App-side vehicle built from an SDK VehicleACO, from Room rows with their relations, or from a
 * Parcel. It is converted back with toACO and writeToParcel. Every field except the id may be
 * absent, and an id of 0 marks a vehicle not yet saved. Dates are kept as LocalDate and cross the
 * Parcel and ACO boundaries as epoch milliseconds or java.util.Date. getDiscounts asks
 * VehicleDataSource for this vehicle's discounts using the app-wide entity id and auth token.
 */
package com.seldavan.iparque.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.database.entities.VehicleMake;
import com.seldavan.iparque.database.pojos.ModelWithMake;
import com.seldavan.iparque.database.pojos.VehicleWithRelations;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.vehicles.VehicleACO;
import com.seldavan.sdk.iparque.responses.driver.VehicleDiscountsResponse;

import java.util.Comparator;
import java.util.Date;

import org.joda.time.LocalDate;

import rx.Observable;

public class Vehicle implements ACOAdapter<VehicleACO>, DAORecord, Parcelable {
    /**
     * An Android color resource id, not a color value.
     */
    public static final int DEFAULT_CIRCLE_COLOR = R.color.vehicle_default_color;
    /**
     * Vehicles without a selling date sort first; among those with one, higher ids come first and
     * the dates themselves are never compared. Example: sold vehicles with ids 3 and 7 order as 7
     * then 3, and an unsold vehicle comes before both.
     */
    public static final Comparator<Vehicle> SORT_BY_SELLING_DATE_DESC = (lhs, rhs) -> {

        if (rhs.getSellingDate() == null && lhs.getSellingDate() != null) {
            return 1;
        } else if (rhs.getSellingDate() != null && lhs.getSellingDate() == null) {
            return -1;
        } else if (rhs.getSellingDate() == null && lhs.getSellingDate() == null) {
            // Two unsold vehicles count as equal, so their id does not decide their order.
            return 0;
        }

        if (rhs.getId() > lhs.getId()) {
            return 1;
        } else if (rhs.getId() < lhs.getId()) {
            return -1;
        }
        return 0;
    };
    /**
     * 0 means not saved yet, which isNew relies on.
     */
    protected int mId = 0;
    protected String mLicensePlate;
    protected String mVin;
    protected LocalDate mPurchasedDate;
    protected LocalDate mSellingDate;
    protected VehicleModel mModel;
    protected Color mColor;
    public static final Parcelable.Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    public Vehicle() {
    }

    public Vehicle(int id, String licensePlate) {
        mId = id;
        mLicensePlate = licensePlate;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every field after the change.
     */
    protected Vehicle(Parcel in) {
        mId = in.readInt();
        mLicensePlate = in.readString();
        mVin = in.readString();
        // 0 is written for a missing date
        long purchasedTime = in.readLong();
        // A date travels as the millis of its day's start in the default time zone, so the round
        // trip restores the same LocalDate.
        mPurchasedDate = purchasedTime != 0 ? LocalDate.fromDateFields(new Date(purchasedTime)) : null;
        long sellingTime = in.readLong();
        mSellingDate = sellingTime != 0 ? LocalDate.fromDateFields(new Date(sellingTime)) : null;
        mModel = in.readParcelable(VehicleModel.class.getClassLoader());
        mColor = in.readParcelable(Color.class.getClassLoader());
    }

    public Vehicle(VehicleWithRelations vehicleWithRelations, ModelWithMake modelWithMake) {
        // Written fully qualified because the Room entity shares this class's simple name.
        com.seldavan.iparque.database.entities.Vehicle vehicle = vehicleWithRelations.getVehicle();
        mId = vehicle.getId();
        mLicensePlate = vehicle.getLicensePlate();
        mVin = vehicle.getVin();

        if (vehicle.getPurchasedDate() != null) {
            mPurchasedDate = vehicle.getPurchasedDate().toLocalDate();
        }

        if (vehicle.getSellingDate() != null) {
            mSellingDate = vehicle.getSellingDate().toLocalDate();
        }

        if (vehicleWithRelations.getColor().size() > 0) {
            // Each vehicle should have only one color but we have a list to work with Room
            mColor = new Color(vehicleWithRelations.getColor().get(0));
        }

        // Prefers the joined ModelWithMake and takes its first make as the brand; otherwise it
        // uses the first model from the vehicle's own relation, and no brand is set here.
        if (modelWithMake != null && modelWithMake.getModel() != null) {
            mModel = new VehicleModel(modelWithMake.getModel());

            if (modelWithMake.getMake() != null && !modelWithMake.getMake().isEmpty()) {
                mModel.setBrand(new VehicleBrand(modelWithMake.getMake().get(0)));
            }
        } else if (vehicleWithRelations.getModel().size() > 0) {
            mModel = new VehicleModel(vehicleWithRelations.getModel().get(0));
        }
    }


    public int getId() {
        return mId;
    }

    public String getLicensePlate() {
        return mLicensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        mLicensePlate = licensePlate;
    }

    /**
     * Throws NullPointerException when no model is set; check hasBrand first.
     */
    public VehicleBrand getBrand() { return mModel.getBrand(); }

    public VehicleModel getModel() { return mModel; }

    public void setId(int id) { mId = id; }

    public void setModel(VehicleModel model) { this.mModel = model; }

    public Color getColor() { return mColor; }

    public void setColor(Color color) { mColor = color; }

    public String getVin() { return mVin; }

    public void setVin(String vin) { mVin = vin; }

    public String getName() {
        if (hasModel()) {
            return mModel.toString(true);
        }

        return null;
    }

    public boolean isVerified() {
        // A non-empty VIN is the only test.
        return mVin != null && mVin.length() > 0;
    }

    public void setPurchasedDate(Date date) {
        // Null clears the date; otherwise the Date's local fields become the LocalDate.
        if (date != null) {
            mPurchasedDate = LocalDate.fromDateFields(date);
        } else {
            mPurchasedDate = null;
        }
    }

    public void setPurchasedDate(LocalDate date) { mPurchasedDate = date; }

    public void setSellingDate(Date date) {
        if (date != null) {
            mSellingDate = LocalDate.fromDateFields(date);
        } else {
            mSellingDate = null;
        }
    }

    public void setSellingDate(LocalDate date) { mSellingDate = date; }

    @Override
    public String toString() { return getLicensePlate() + " (" + getName() + ")"; }

    public LocalDate getPurchasedDate() {
        return mPurchasedDate;
    }

    public LocalDate getSellingDate() {
        return mSellingDate;
    }

    public boolean hasModel() { return mModel != null; }

    public boolean hasBrand() {
        if (hasModel()) {
            return mModel.hasBrand();
        }

        return false;
    }

    public boolean hasColor() { return mColor != null; }

    @Override
    public Vehicle fromACO(VehicleACO object) {
        Vehicle vehicle = new Vehicle(object.getId(), object.getLicensePlate());
        vehicle.setPurchasedDate(object.getPurchaseDate());
        vehicle.setSellingDate(object.getSellingDate());
        vehicle.setVin(object.getVin());

        if (object.getModel() != null) {
            vehicle.setModel(ACOAdapterFactory.newInstance(VehicleModel.class, object.getModel()));
        }

        if (object.getColor() != null) {
            vehicle.setColor(ACOAdapterFactory.newInstance(Color.class, object.getColor()));
        }

        return vehicle;
    }

    public Observable<VehicleDiscountsResponse> getDiscounts() {
        // Each call asks with the current app entity id, auth token and this vehicle's id.
        return VehicleDataSource.loadEntityDiscounts(
                BaseApplication.getInstance().getEntityId(),
                BaseApplication.getInstance().getAuthToken(),
                mId);
    }

    @Override
    public VehicleACO toACO() {
        // Optional fields are set only when present; otherwise the ACO keeps its own defaults.
        VehicleACO vehicle = new VehicleACO(getId(), getLicensePlate());

        if (getVin() != null) {
            vehicle.setVin(getVin());
        }

        if (hasModel()) {
            vehicle.setModel(getModel().toACO());
        }

        if (hasColor()) {
            vehicle.setColor(getColor().toACO());
        }

        if (getPurchasedDate() != null) {
            vehicle.setPurchasedDate(getPurchasedDate().toDate());
        }

        if (getSellingDate() != null) {
            vehicle.setSellingDate(getSellingDate().toDate());
        }

        return vehicle;
    }

    @Override
    public boolean isNew() {
        return mId == 0;
    }

    public boolean isSold() {
        // Counts as sold from the selling date onward: a selling date of today already counts, but
        // a future one does not.
        return mSellingDate != null && LocalDate.now().compareTo(mSellingDate) >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is fixed by the Parcel constructor above.
        dest.writeInt(mId);
        dest.writeString(mLicensePlate);
        dest.writeString(mVin);
        dest.writeLong(mPurchasedDate != null ? mPurchasedDate.toDate().getTime() : 0);
        dest.writeLong(mSellingDate != null ? mSellingDate.toDate().getTime() : 0);
        // Model and color are written as nested Parcelables with flags 0 and may be null.
        dest.writeParcelable(mModel, 0);
        dest.writeParcelable(mColor, 0);
    }
}
