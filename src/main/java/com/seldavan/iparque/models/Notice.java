/*
 * Holds a notice's number, city, street, zone, license plate, date, state, infraction, infringed
 * standards, amount and payable flag, with a plain getter and setter for each. It converts to and
 * from NoticeACO field by field, and it is Parcelable so it can be passed between Android
 * components. writeToParcel and the private Parcel constructor must write and read the same fields
 * in the same order.
 */
package com.seldavan.iparque.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.NoticeACO;

import java.util.Date;

public class Notice implements ACOAdapter<NoticeACO>, Parcelable {

    private int mId;
    private String mNumber;
    private String mCity;
    private String mStreet;
    private String mZone;
    private Date mDate;
    private String mLicensePlate;
    private String mState;
    private String mInfraction;
    private String mInfringedStandards;
    private float mAmount;
    private boolean mPayable;

    public Notice() {
    }

    /**
     * The license plate comes before the date here, unlike the field order, so arguments must
     * follow this signature.
     */
    public Notice(int id, String number, String city, String street, String zone, String licensePlate, Date date,
                  String state, String infraction, String infringedStandards, float amount, boolean payable) {
        mId = id;
        mNumber = number;
        mCity = city;
        mStreet = street;
        mZone = zone;
        mLicensePlate = licensePlate;
        mDate = date;
        mState = state;
        mInfraction = infraction;
        mInfringedStandards = infringedStandards;
        mAmount = amount;
        mPayable = payable;
    }

    public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }

    public String getNumber() {
        return mNumber;
    }
    public void setNumber(String number) {
        mNumber = number;
    }

    public String getCity() {
        return mCity;
    }
    public void setCity(String city) {
        mCity = city;
    }

    public String getStreet() {
        return mStreet;
    }
    public void setStreet(String street) {
        mStreet = street;
    }

    public String getZone() {
        return mZone;
    }
    public void setZone(String zone) {
        mZone = zone;
    }

    public String getLicensePlate() {
        return mLicensePlate;
    }
    public void setLicensePlate(String licensePlate) {
        mLicensePlate = licensePlate;
    }

    public Date getDate() {
        return mDate;
    }
    public void setDate(Date date) {
        mDate = date;
    }

    public String getState() {
        return mState;
    }
    public void setState(String state) {
        mState = state;
    }

    public String getInfraction() {
        return mInfraction;
    }
    public void setInfraction(String infraction) {
        mInfraction = infraction;
    }

    public String getInfringedStandards() {
        return mInfringedStandards;
    }
    public void setInfringedStandards(String infringedStandards) {
        mInfringedStandards = infringedStandards;
    }

    public float getAmount() {
        return mAmount;
    }
    public void setAmount(float amount) {
        mAmount = amount;
    }

    public boolean isPayable() {
        return mPayable;
    }
    public void setPayable(boolean payable) {
        mPayable = payable;
    }


    // ACO ADAPTER
    @Override
    public ACOAdapter fromACO(NoticeACO noticeACO) {
        // Returns a new Notice built from the ACO's values and leaves this instance unchanged.
        return new Notice(noticeACO.getId(), noticeACO.getNumber(), noticeACO.getCity(), noticeACO.getStreet(),
                noticeACO.getZone(), noticeACO.getLicensePlate(), noticeACO.getDate(), noticeACO.getState(),
                noticeACO.getInfraction(), noticeACO.getInfringedStandards(), noticeACO.getAmount(), noticeACO.isPayable());
    }

    @Override
    public NoticeACO toACO() {
        return new NoticeACO(getId(), getNumber(), getCity(), getStreet(), getZone(), getLicensePlate(), getDate(),
                getState(), getInfraction(), getInfringedStandards(), getAmount(), isPayable());
    }


    // PARCELABLE
    public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            // Android calls this to rebuild a Notice through the private Parcel constructor.
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no special objects, such as file descriptors, are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the private constructor; a change on one side
        // must be mirrored on the other.
        dest.writeInt(mId);
        dest.writeString(mNumber);
        dest.writeString(mCity);
        dest.writeString(mStreet);
        dest.writeString(mZone);
        dest.writeString(mLicensePlate);
        // The date is stored as epoch milliseconds; a null date throws NullPointerException here.
        dest.writeLong(mDate.getTime());
        dest.writeString(mState);
        dest.writeString(mInfraction);
        dest.writeString(mInfringedStandards);
        dest.writeFloat(mAmount);
        // The boolean is written as 1 or 0 and read back as true when greater than zero.
        dest.writeInt(mPayable ? 1 : 0);
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it; any mismatch shifts every
     * later field.
     */
    private Notice(Parcel in) {
        mId = in.readInt();
        mNumber = in.readString();
        mCity = in.readString();
        mStreet = in.readString();
        mZone = in.readString();
        mLicensePlate = in.readString();
        // The date is rebuilt from its milliseconds, so a notice read from a parcel always has a
        // non-null date.
        mDate = new Date(in.readLong());
        mState = in.readString();
        mInfraction = in.readString();
        mInfringedStandards = in.readString();
        mAmount = in.readFloat();
        mPayable = in.readInt() > 0;
    }

}
