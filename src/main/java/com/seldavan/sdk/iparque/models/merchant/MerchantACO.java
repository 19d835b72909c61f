/*
 * Holds one merchant's identity, contact and address details plus four numeric references. All of
 * them are fixed at construction and read back through getters; there are no setters. The fields
 * are protected, so only subclasses or same-package code can change them after construction.
 */
package com.seldavan.sdk.iparque.models.merchant;

import com.seldavan.sdk.iparque.models.IACO;

public class
MerchantACO implements IACO {
    protected int id;
    protected String name;
    protected String email;
    protected String vat;
    protected String address;
    protected String state;
    protected String zipCode;
    protected String phone;
    protected int financerId;
    protected int entityId;
    protected int sectorId;
    protected int countryId;

    /**
     * Takes all twelve values by position and stores them without checks. Seven Strings and four
     * ints sit side by side, so swapping two arguments of the same type still compiles and
     * silently stores them in the wrong fields.
     */
    public MerchantACO(int id, String name, String email, String vat, String address, String state, String zipCode, String phone, int financerId, int entityId, int sectorId, int countryId) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.vat = vat;
        this.address = address;
        this.state = state;
        this.zipCode = zipCode;
        this.phone = phone;
        this.financerId = financerId;
        this.entityId = entityId;
        this.sectorId = sectorId;
        this.countryId = countryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getVat() {
        return vat;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPhone() {
        return phone;
    }

    public int getFinancerId() {
        return financerId;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getSectorId() {
        return sectorId;
    }

    public int getCountryId() {
        return countryId;
    }
}
