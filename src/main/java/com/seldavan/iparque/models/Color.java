/*
 * Colour model with an id, name and hex string, convertible to and from the SDK ColorACO and
 * passable through Android Parcels. Equality rests on the id alone, so two colours with the same
 * id but different names or hex compare equal.
 */
package com.seldavan.iparque.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.vehicles.ColorACO;

public class Color implements ACOAdapter<ColorACO>, Parcelable {
    public static final int WHITE = 5;

    private int mId;
    private String mName;
    private String mHex;

    public Color() {
    }

    /**
     * Copies the fields of the database entity with the same simple name, hence the fully
     * qualified type.
     */
    public Color(com.seldavan.iparque.database.entities.Color colorEntity) {
        mId = colorEntity.getId();
        mName = colorEntity.getName();
        mHex = colorEntity.getHex();
    }

    public Color(int id, String name, String hex) {
        mId = id;
        mName = name;
        mHex = hex;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getHex() {
        return mHex;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).getId() == mId;
    }

    public int toInt() {
        // Converts the hex string to an ARGB int via android.graphics.Color.parseColor, which
        // throws IllegalArgumentException for an unparseable string.
        return android.graphics.Color.parseColor(mHex);
    }

    @Override
    public Color fromACO(ColorACO colorACO) {
        return new Color(colorACO.getId(), colorACO.getName(), colorACO.getHex());
    }

    @Override
    public ColorACO toACO() {
        return new ColorACO(this.getId(), this.getName(), this.getHex());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order id, name, hex must match the read order in the private Parcel constructor.
        out.writeInt(mId);
        out.writeString(mName);
        out.writeString(mHex);
    }

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        public Color createFromParcel(Parcel in) {
            return new Color(in);
        }

        public Color[] newArray(int size) {
            return new Color[size];
        }
    };

    private Color(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mHex = in.readString();
    }
}
