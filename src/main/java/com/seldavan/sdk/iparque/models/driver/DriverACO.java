/*
 * Holds one driver's identity data: numeric id, string uid, name, email and country id. All five
 * are set once in the constructor and read back through plain getters, and the class has no
 * setters.
 */
package com.seldavan.sdk.iparque.models.driver;

import com.seldavan.sdk.iparque.models.IACO;

public class DriverACO implements IACO {
    protected int id;
    /**
     * The class keeps both a numeric id and a string uid, and nothing here links or checks one
     * against the other.
     */
    protected String uid;
    protected String name;
    protected String email;
    protected int countryId;

    public DriverACO(int id, String uid, String name, String email, int countryId) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.countryId = countryId;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getUid() {
        return this.uid;
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }

    public int getCountryId() {
        return this.countryId;
    }
}
