/*
 * Room row for one drawable location of a street: its location type id and two encoded path
 * strings, tied to an entity by entity_id. The constructor flattens a MapStreetLocation into these
 * columns and toMapStreetLocationModel builds a new one back from them, so only the type id and
 * the two strings survive the round trip. street_id has no foreign key, so the schema does not
 * check it against any streets row.
 */
package com.seldavan.iparque.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.seldavan.iparque.models.MapStreetLocation;
import com.seldavan.iparque.models.MapStreetLocationType;

/**
 * One drawable location of a street, kept as its encoded polyline paths. Deleting the entity
 * deletes its paths.
 */
@androidx.room.Entity(tableName = "street_paths",
        foreignKeys = @ForeignKey(entity = Entity.class, parentColumns = "id", childColumns = "entity_id",
                onUpdate = ForeignKey.CASCADE, onDelete = ForeignKey.CASCADE),
        indices = @Index("entity_id"))
public class StreetPath {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "type_id")
    private int typeId;

    @ColumnInfo(name = "street_id")
    private int streetId;

    private String path;

    @ColumnInfo(name = "original_path")
    private String originalPath;

    @ColumnInfo(name = "entity_id")
    private int entityId;

    public StreetPath() {}

    @Ignore
    public StreetPath(int entityId, int streetId, MapStreetLocation location) {
        this.entityId = entityId;
        this.streetId = streetId;
        // getType() must be non-null. Only the type's id is stored, so any other data of the type
        // is lost and comes back later as an id alone.
        typeId = location.getType().getId();
        path = location.getPath();
        // getOriginalsPath() feeds the original_path column, which is passed back as the third
        // constructor argument when the model is rebuilt.
        originalPath = location.getOriginalsPath();
    }

    /**
     * Rebuilds the map location; its points are decoded from the two paths.
     */
    public MapStreetLocation toMapStreetLocationModel() {
        // Each call makes a new MapStreetLocationType and MapStreetLocation, so callers never
        // share one model object through this row.
        return new MapStreetLocation(new MapStreetLocationType(typeId), path, originalPath);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStreetId() {
        return streetId;
    }

    public void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }
}
