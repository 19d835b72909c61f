/*
 * Room access to colors: inserts any number of them, replacing a stored row whose primary key
 * matches.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.seldavan.iparque.database.entities.Color;

@Dao
public interface ColorDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(Color... colors);
}
