package com.seldavan.iparque.models;

/**
 * A country the driver can pick; lists show and search it by name.
 */
public class Country {
    private int mId;
    private String mName;
    private String mCode;

    public Country(int id, String name, String code) {
        mId = id;
        mName = name;
        mCode = code;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
