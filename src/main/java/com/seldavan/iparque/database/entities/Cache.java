/*
 * Room entity for the "caches" table, holding one row per code string with the times it was cached
 * and expires as Joda DateTime values, which Room can store only through a type converter.
 */
package com.seldavan.iparque.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.joda.time.DateTime;

@Entity(tableName = "caches")
public class Cache {

    /**
     * Room requires an object-typed primary key to be non-null, so code must never be null, and a
     * second row with the same code conflicts with the first.
     */
    @PrimaryKey
    @NonNull
    private String code;
    @ColumnInfo(name = "cached_at")
    private DateTime cachedAt;
    @ColumnInfo(name = "expires_at")
    private DateTime expiresAt;

    public Cache(String code, DateTime cachedAt, DateTime expiresAt) {
        this.code = code;
        this.cachedAt = cachedAt;
        this.expiresAt = expiresAt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DateTime getCachedAt() {
        return cachedAt;
    }

    public void setCachedAt(DateTime cachedAt) {
        this.cachedAt = cachedAt;
    }

    public DateTime getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(DateTime expiresAt) {
        this.expiresAt = expiresAt;
    }
}
