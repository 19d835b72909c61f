/*
 * Writes and clears zones. The insert binds each zone to one prepared INSERT OR IGNORE statement
 * inside one transaction. The delete reuses one shared statement, binds it to an entity id and
 * returns how many rows it removed. Both mark the transaction successful only after their
 * statements return, so an exception undoes the call.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.Zone;

/**
 * Room implementation of ZoneDao, built like StreetDao_Impl: a uid of 0 is stored as a new key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZoneDao_Impl implements ZoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Zone> __insertionAdapterOfZone;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFromEntity;

  public ZoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZone = new EntityInsertionAdapter<Zone>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a zone that breaks a constraint is skipped silently and the rest of the batch
        // still goes in, so stored zones are not overwritten; to refresh an entity's zones, call
        // deleteAllFromEntity first.
        return "INSERT OR IGNORE INTO `zones`(`uid`,`id`,`name`,`city_alias`,`entity_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Zone value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCityAlias() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCityAlias());
        }
        stmt.bindLong(5, value.getEntityId());
      }
    };
    this.__preparedStmtOfDeleteAllFromEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM zones WHERE entity_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrIgnore(final Zone... zones) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfZone.insert(zones);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllFromEntity(final int entityId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFromEntity.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, entityId);
      // Returns the count removed, which is 0 when the entity has no zones.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the shared statement is handed back even when the delete
      // throws.
      __preparedStmtOfDeleteAllFromEntity.release(_stmt);
    }
  }
}
