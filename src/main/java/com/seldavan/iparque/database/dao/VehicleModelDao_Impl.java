/*
 * Writes vehicle models through one prepared INSERT OR REPLACE statement, binding id, name and
 * make id for each model, inside a single database transaction.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.VehicleModel;

/**
 * Room implementation of VehicleModelDao: the insert replaces the row of the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleModelDao_Impl implements VehicleModelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VehicleModel> __insertionAdapterOfVehicleModel;

  public VehicleModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleModel = new EntityInsertionAdapter<VehicleModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `vehicle_models`(`id`,`name`,`make_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleModel value) {
        // The id is bound as given, so a model whose id is already stored replaces that row
        // instead of adding one.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The make id is bound as a plain integer, so 0 is stored as 0 rather than NULL.
        stmt.bindLong(3, value.getMakeId());
      }
    };
  }

  @Override
  public void insertOrUpdate(final VehicleModel... models) {
    __db.beginTransaction();
    try {
      // A failing model aborts the call, and the whole batch is rolled back.
      __insertionAdapterOfVehicleModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
