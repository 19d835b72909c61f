/*
 * A read-only view of the driver's details, exposed through getters only. It is the counterpart of
 * SaveDriverInformationRequest, but it adds the id and uid fields and nests the country as an
 * object.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.location.CountryACO;

/**
 * The driver's personal details.
 */
public class DriverInformationResponse {
    protected int id;
    protected String uid;
    protected String name;
    protected String email;
    protected String address;
    protected String zipCode;
    protected String location;
    protected String phoneNumber;
    protected String vatNumber;
    /**
     * The country arrives here as a whole CountryACO, while SaveDriverInformationRequest carries
     * only an int countryId, so the two classes do not map field for field.
     */
    protected CountryACO country;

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

    public String getAddress() {
        return this.address;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getLocation() {
        return this.location;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getVatNumber() {
        return this.vatNumber;
    }

    public CountryACO getCountry() {
        return this.country;
    }
}
