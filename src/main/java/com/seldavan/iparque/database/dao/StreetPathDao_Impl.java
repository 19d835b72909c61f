/*
 * Implements StreetPathDao against the `street_paths` table of a Room database. The constructor
 * prepares two insertion adapters, one replacing and one ignoring conflicting rows, plus two
 * shared DELETE statements, and later calls reuse them. Writes run inside a transaction that
 * commits only if setTransactionSuccessful is reached, so a thrown error rolls the whole call
 * back. The two reads use the same row-to-StreetPath mapping; getAllFromStreet narrows it to one
 * entity and street.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.StreetPath;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StreetPathDao_Impl implements StreetPathDao {
  // Database used for the adapters, statements, transactions and queries.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfStreetPath;

  private final EntityInsertionAdapter __insertionAdapterOfStreetPath_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFromEntity;

  public StreetPathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStreetPath = new EntityInsertionAdapter<StreetPath>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0 as NULL, so a path without a uid is not saved under key
        // 0; any other uid is written as is. The six columns line up with bind indexes 1 to 6.
        return "INSERT OR REPLACE INTO `street_paths`(`uid`,`type_id`,`street_id`,`path`,`original_path`,`entity_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StreetPath value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getTypeId());
        stmt.bindLong(3, value.getStreetId());
        // Null path text goes through bindNull instead of bindString; original_path is handled the
        // same way below.
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOriginalPath());
        }
        stmt.bindLong(6, value.getEntityId());
      }
    };
    this.__insertionAdapterOfStreetPath_1 = new EntityInsertionAdapter<StreetPath>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bindings as the replace adapter, but a row that hits a conflict is
        // dropped and the stored row kept.
        return "INSERT OR IGNORE INTO `street_paths`(`uid`,`type_id`,`street_id`,`path`,`original_path`,`entity_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StreetPath value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getTypeId());
        stmt.bindLong(3, value.getStreetId());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOriginalPath());
        }
        stmt.bindLong(6, value.getEntityId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM street_paths";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFromEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM street_paths WHERE entity_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final StreetPath... streetPaths) {
    // One transaction covers the whole array: a failure on any element rolls back every path
    // inserted before it in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStreetPath.insert(streetPaths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final StreetPath... streetPaths) {
    __db.beginTransaction();
    try {
      // Rows whose key already exists are skipped without error, so repeating a call with the same
      // uids leaves those rows as first stored.
      __insertionAdapterOfStreetPath_1.insert(streetPaths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // Acquired before the transaction and released after it ends, so later calls can reuse the
    // compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteAllFromEntity(final int entityId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFromEntity.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Only rows with this entity id are deleted; the count is returned, and it is 0 when none
      // match.
      _stmt.bindLong(_argIndex, entityId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFromEntity.release(_stmt);
    }
  }

  @Override
  public List<StreetPath> getAll() {
    final String _sql = "SELECT * FROM street_paths";
    // Pooled query with no arguments, returned to the pool in the finally block; no transaction is
    // opened for this read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by name once; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_id");
      final int _cursorIndexOfStreetId = _cursor.getColumnIndexOrThrow("street_id");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfOriginalPath = _cursor.getColumnIndexOrThrow("original_path");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final List<StreetPath> _result = new ArrayList<StreetPath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StreetPath _item;
        _item = new StreetPath();
        final int _tmpUid;
        // getInt gives 0 for a NULL column, while getString returns null for NULL path text.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpTypeId;
        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
        _item.setTypeId(_tmpTypeId);
        final int _tmpStreetId;
        _tmpStreetId = _cursor.getInt(_cursorIndexOfStreetId);
        _item.setStreetId(_tmpStreetId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpOriginalPath;
        _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        _item.setOriginalPath(_tmpOriginalPath);
        final int _tmpEntityId;
        _tmpEntityId = _cursor.getInt(_cursorIndexOfEntityId);
        _item.setEntityId(_tmpEntityId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StreetPath> getAllFromStreet(final int entityId, final int streetId) {
    final String _sql = "SELECT * FROM street_paths sp WHERE sp.entity_id = ? AND sp.street_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is entity_id and placeholder 2 is street_id, in query order; swapping the
    // binds would filter each column by the other value.
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, streetId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_id");
      final int _cursorIndexOfStreetId = _cursor.getColumnIndexOrThrow("street_id");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfOriginalPath = _cursor.getColumnIndexOrThrow("original_path");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      // Presized to the match count; when nothing matches, the result is an empty list.
      final List<StreetPath> _result = new ArrayList<StreetPath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StreetPath _item;
        _item = new StreetPath();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpTypeId;
        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
        _item.setTypeId(_tmpTypeId);
        final int _tmpStreetId;
        _tmpStreetId = _cursor.getInt(_cursorIndexOfStreetId);
        _item.setStreetId(_tmpStreetId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpOriginalPath;
        _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        _item.setOriginalPath(_tmpOriginalPath);
        final int _tmpEntityId;
        _tmpEntityId = _cursor.getInt(_cursorIndexOfEntityId);
        _item.setEntityId(_tmpEntityId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
