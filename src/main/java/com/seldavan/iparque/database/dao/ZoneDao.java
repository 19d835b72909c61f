/*
 * Room access to zones: inserts that skip any zone clashing with stored data, and a delete of one
 * entity's zones.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seldavan.iparque.database.entities.Zone;

@Dao
public interface ZoneDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOrIgnore(Zone... zones);

    @Query("DELETE FROM zones WHERE entity_id = :entityId")
    int deleteAllFromEntity(int entityId);
}
