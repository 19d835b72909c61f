/*
 * Declares Room data access for the `street_paths` table: inserts that replace or ignore
 * conflicting rows, deletes of all rows or of one entity's rows that return the count, and reads
 * of all rows or of one street's paths.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seldavan.iparque.database.entities.StreetPath;

import java.util.List;

@Dao
public interface StreetPathDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(StreetPath... streetPaths);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOrIgnore(StreetPath... streetPaths);

    @Query("DELETE FROM street_paths")
    int deleteAll();

    @Query("DELETE FROM street_paths WHERE entity_id = :entityId")
    int deleteAllFromEntity(int entityId);

    @Query("SELECT * FROM street_paths")
    List<StreetPath> getAll();

    /**
     * Both filters must match, so a streetId that belongs to another entity gives an empty list.
     */
    @Query("SELECT * FROM street_paths sp WHERE sp.entity_id = :entityId AND sp.street_id = :streetId")
    List<StreetPath> getAllFromStreet(int entityId, int streetId);
}
