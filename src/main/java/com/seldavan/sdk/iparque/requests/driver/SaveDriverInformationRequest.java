/*
 * A write-only holder of the driver's personal details. Each setter stores one value and there are
 * no getters, so the fields can be read back only by reflection, such as a JSON serializer.
 */
package com.seldavan.sdk.iparque.requests.driver;

/**
 * Body of PUT /drivers/{authHash}: the driver's personal details.
 */
public class SaveDriverInformationRequest {
    private String name;
    private String email;
    private String address;
    private String zipCode;
    private String location;
    /**
     * This is a primitive int, so a request built without setCountryId holds 0 rather than a
     * missing value, while unset string fields stay null.
     */
    private int countryId;
    private String phoneNumber;
    private String vatNumber;

    /* Setters */
    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }
}
