/*
 * Writes vehicle makes through one prepared INSERT OR REPLACE statement, binding id and name for
 * each make in turn, inside a single database transaction.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.VehicleMake;

/**
 * Room implementation of VehicleMakeDao: the insert replaces the row of the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleMakeDao_Impl implements VehicleMakeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VehicleMake> __insertionAdapterOfVehicleMake;

  public VehicleMakeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleMake = new EntityInsertionAdapter<VehicleMake>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `vehicle_makes`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleMake value) {
        // The id is bound as given and never generated, so two makes with the same id in one call
        // leave only the later one stored.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
  }

  @Override
  public void insertOrUpdate(final VehicleMake... makes) {
    __db.beginTransaction();
    try {
      // An exception from any make skips setTransactionSuccessful, so endTransaction rolls the
      // whole batch back.
      __insertionAdapterOfVehicleMake.insert(makes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
