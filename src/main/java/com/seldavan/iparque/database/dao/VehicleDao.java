/*
 * Room access to the vehicles table: inserts that replace or skip on a key clash, update and
 * delete matched by primary key, a full clear, and reads by id, by plate or with related data.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.seldavan.iparque.database.entities.Vehicle;
import com.seldavan.iparque.database.pojos.VehicleWithRelations;

import java.util.List;

@Dao
public interface VehicleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(Vehicle... vehicles);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(List<Vehicle> vehicles);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOrIgnore(Vehicle... vehicles);

    @Delete
    void delete(Vehicle vehicle);

    /**
     * A row whose update would break a constraint is left as it was instead of failing the call.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    void update(Vehicle... vehicles);

    @Query("DELETE FROM vehicles")
    void deleteAll();

    @Query("SELECT * FROM vehicles")
    List<Vehicle> getAll();

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM vehicles WHERE id = :id")
    Vehicle getById(int id);

    @Query("SELECT * FROM vehicles WHERE license_plate = :licensePlate")
    Vehicle getByLicensePlate(String licensePlate);

    /**
     * Runs the vehicle query and the loading of its related data in one transaction, so both read
     * the same state.
     */
    @Transaction
    @Query("SELECT * FROM vehicles")
    List<VehicleWithRelations> getAllWithRelations();

    @Transaction
    @Query("SELECT * FROM vehicles WHERE id = :id")
    VehicleWithRelations getByIdWithRelations(int id);
}
