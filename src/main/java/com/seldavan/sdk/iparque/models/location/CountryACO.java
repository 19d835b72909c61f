/*
 * Holds a country's id, name and code. With only the implicit constructor, the fields stay 0 and
 * null unless a subclass or package class sets them.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

public class CountryACO implements IACO {
    protected int id;
    protected String name;
    protected String code;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }
}
