package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.seldavan.iparque.models.MapStreet;

/**
 * A street of an entity's map, in its zone. Deleting the entity deletes its streets.
 */
@androidx.room.Entity(tableName = "streets",
        foreignKeys = @ForeignKey(entity = Entity.class, parentColumns = "id", childColumns = "entity_id",
                onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE),
        indices = @Index("entity_id"))
public class Street {

    /**
     * Room treats a uid of 0 as unset and lets SQLite assign the next key on insert, so a Street
     * built by either constructor has uid 0 until it is stored.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    private int id;
    private String name;

    @ColumnInfo(name = "zone_id")
    private int zoneId;

    @ColumnInfo(name = "entity_id")
    private int entityId;

    private String color;

    public Street() {}

    @Ignore
    public Street(int entityId, MapStreet street) {
        this.entityId = entityId;
        id = street.getId();
        name = street.getName();
        // getZone() must be non-null here. Only the zone's id is kept, the same value Zone stores
        // in its id column, not a Zone uid.
        zoneId = street.getZone().getId();
        color = street.getColor();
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

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
