package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seldavan.iparque.database.entities.Entity;

import java.util.List;

/**
 * Deleting entities deletes, through the foreign keys, their cities, zones, streets and paths.
 */
@Dao
public interface EntityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(List<Entity> entities);

    @Query("DELETE FROM entities")
    int deleteAll();

    @Query("SELECT * FROM entities")
    List<Entity> getAll();
}
