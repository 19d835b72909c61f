/*
 * Room row for a city stored under an entity, built from either of two location models and linked
 * to entities.id by a foreign key. Both public constructors copy alias, name, timezone and
 * coordinates through one private constructor and leave uid at 0, so Room generates it on insert.
 * Equality and hashing ignore uid, so a City read back matches the one it was built from.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.seldavan.iparque.models.MapExploration;
import com.seldavan.sdk.iparque.models.location.MapExplorationACO;

import java.util.Objects;

/**
 * A city (exploration) of an entity. The same city listed under two entities is two rows; deleting
 * the entity deletes its cities.
 */
@androidx.room.Entity(tableName = "cities",
        foreignKeys = @ForeignKey(entity = Entity.class, parentColumns = "id", childColumns = "entity_id",
                onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE),
        indices = @Index("entity_id"))
public class City {

    /**
     * Generated by Room when it is 0 on insert; equals ignores it, so two rows with different uids
     * can compare equal.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    private String alias;
    private String name;
    private int timezone;
    private double latitude;
    private double longitude;

    /**
     * Must name an existing entities.id when foreign keys are enforced; if that entity's id
     * changes, this column follows it.
     */
    @ColumnInfo(name = "entity_id")
    private int entityId;

    public City() {}

    @Ignore
    public City(int entityId, MapExplorationACO city) {
        this(entityId, city.getAlias(), city.getName(), city.getTimezone(), city.getLatitude(), city.getLongitude());
    }

    @Ignore
    public City(int entityId, MapExploration city) {
        this(entityId, city.getAlias(), city.getName(), city.getTimezone(), city.getLatitude(), city.getLongitude());
    }

    /**
     * Shared by both public constructors; the timezone is kept as the int the source model gives.
     */
    private City(int entityId, String alias, String name, int timezone, double latitude, double longitude) {
        this.entityId = entityId;
        this.alias = alias;
        this.name = name;
        this.timezone = timezone;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /**
     * A city is the same city when its entity and alias match, whatever its uid.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof City && ((City) o).entityId == entityId && Objects.equals(((City) o).alias, alias);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal cities land together in hash
        // sets and maps.
        return Objects.hash(entityId, alias);
    }
}
