/*
 * Room row for a driver's entity, copied from the SDK's DriverEntityACO. It has two keys: uid,
 * generated by Room, is the primary key, while id comes from the source model and is the column
 * other tables reference.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.seldavan.sdk.iparque.models.DriverEntityACO;

/**
 * An entity the driver can park with. Its id is unique, since cities, zones, streets and street
 * paths point at it.
 */
@androidx.room.Entity(tableName = "entities", indices = @Index(value = "id", unique = true))
public class Entity {

    /**
     * Left at 0 by the ACO constructor, so the insert's nullif gives it a fresh key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    /**
     * Unique across rows, so an INSERT OR REPLACE with an id already stored removes the old row
     * before adding the new one.
     */
    private int id;
    private String name;
    private String description;

    @ColumnInfo(name = "country_id")
    private int countryId;

    private String logo;

    public Entity() {}

    @Ignore
    public Entity(DriverEntityACO entity) {
        id = entity.getId();
        name = entity.getName();
        description = entity.getDescription();
        countryId = entity.getCountryId();
        logo = entity.getLogo();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
