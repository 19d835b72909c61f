package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.seldavan.iparque.models.MapZone;

/**
 * A zone of an entity; its city is named by alias. Deleting the entity deletes its zones.
 */
@androidx.room.Entity(tableName = "zones",
        foreignKeys = @ForeignKey(entity = Entity.class, parentColumns = "id", childColumns = "entity_id",
                onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE),
        indices = @Index("entity_id"))
public class Zone {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    private int id;
    private String name;

    @ColumnInfo(name = "city_alias")
    private String cityAlias;

    @ColumnInfo(name = "entity_id")
    private int entityId;

    public Zone() {}

    @Ignore
    public Zone(int entityId, MapZone zone) {
        this.entityId = entityId;
        id = zone.getId();
        name = zone.getName();
        // getExploration() must be non-null; only its alias is kept, in the city_alias column.
        cityAlias = zone.getExploration().getAlias();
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

    public String getCityAlias() {
        return cityAlias;
    }

    public void setCityAlias(String cityAlias) {
        this.cityAlias = cityAlias;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /**
     * A zone is the same zone when its entity and id match, whatever its uid.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Zone && ((Zone) o).entityId == entityId && ((Zone) o).id == id;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal zones always share a hash. For
        // example, entityId 2 and id 5 give 31 * 2 + 5 = 67.
        return 31 * entityId + id;
    }
}
