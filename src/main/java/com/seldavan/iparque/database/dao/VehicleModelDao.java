/*
 * Room access to vehicle models: inserts any number, replacing a stored model with the same
 * primary key.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.seldavan.iparque.database.entities.VehicleModel;

@Dao
public interface VehicleModelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(VehicleModel... models);
}
