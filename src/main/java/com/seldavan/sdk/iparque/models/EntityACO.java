/*
 * Holds one operator entity. The constructor sets its id, name, description and country id, and
 * plain getters read each field back unchanged.
 */
package com.seldavan.sdk.iparque.models;

/**
 * A parking operator: a city council or company that runs parking in its cities.
 */
public class EntityACO implements IACO {
    protected int id;
    protected String name;
    protected String description;
    protected int countryId;
    /**
     * The constructor never assigns logo, so on an object built through it getLogo returns null.
     * Only a subclass or a class in this package can fill it.
     */
    protected String logo;

    public EntityACO(int id, String name, String description, int countryId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.countryId = countryId;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public int getCountryId() {
        return this.countryId;
    }

    public String getLogo() {
        return this.logo;
    }
}
