/*
 * Declares the Room queries for the cities table: bulk replace, insert that keeps existing rows,
 * deletes returning how many rows they removed, and a read filtered by owning entity.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seldavan.iparque.database.entities.City;

import java.util.List;

@Dao
public interface CityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(List<City> cities);

    /**
     * A City whose key is already stored is skipped, not overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOrIgnore(City... cities);

    @Query("DELETE FROM cities")
    int deleteAll();

    @Query("DELETE FROM cities WHERE entity_id = :entityId")
    int deleteAllFromEntity(int entityId);

    @Query("SELECT * FROM cities WHERE entity_id = :entityId")
    List<City> getAllFromEntity(int entityId);
}
