/*
 * Room access to vehicle makes: inserts any number, replacing a stored make with the same primary
 * key.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.seldavan.iparque.database.entities.VehicleMake;

@Dao
public interface VehicleMakeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(VehicleMake... makes);
}
