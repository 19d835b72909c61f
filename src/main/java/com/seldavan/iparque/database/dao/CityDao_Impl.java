/*
 * Implements CityDao on a Room database. Each write runs inside a transaction that commits only
 * once setTransactionSuccessful is reached, and the read maps cursor rows back into City objects.
 * The two insertion adapters share bindCity and differ only in their conflict clause. The two
 * delete statements are shared objects, acquired per call and released in finally.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of CityDao, built like StreetDao_Impl: a uid of 0 is stored as a new key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CityDao_Impl implements CityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<City> __insertionAdapterOfCity;

  // Second adapter, used by insertOrIgnore; __insertionAdapterOfCity serves insertOrUpdate.
  private final EntityInsertionAdapter<City> __insertionAdapterOfCity_1;

  // A shared statement is handed out by acquire and must be given back with release, which each
  // delete does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFromEntity;

  public CityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCity = new EntityInsertionAdapter<City>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cities`(`uid`,`alias`,`name`,`timezone`,`latitude`,`longitude`,`entity_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, City value) {
        bindCity(stmt, value);
      }
    };
    this.__insertionAdapterOfCity_1 = new EntityInsertionAdapter<City>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `cities`(`uid`,`alias`,`name`,`timezone`,`latitude`,`longitude`,`entity_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, City value) {
        bindCity(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cities";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFromEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cities WHERE entity_id = ?";
        return _query;
      }
    };
  }

  // Fills the seven placeholders in the column order of both INSERT strings, so these indexes must
  // stay in step with those strings. A null alias or name is bound as SQL NULL because bindString
  // rejects null. For example, a City with uid 0, alias null and name "Porto" binds 0, NULL and
  // "Porto" to slots 1 to 3.
  private static void bindCity(SupportSQLiteStatement stmt, City value) {
    stmt.bindLong(1, value.getUid());
    if (value.getAlias() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getAlias());
    }
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    stmt.bindLong(4, value.getTimezone());
    stmt.bindDouble(5, value.getLatitude());
    stmt.bindDouble(6, value.getLongitude());
    stmt.bindLong(7, value.getEntityId());
  }

  @Override
  public void insertOrUpdate(final List<City> cities) {
    // One transaction covers the whole list, so a failure on any City leaves none of them written:
    // endTransaction without setTransactionSuccessful rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCity.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final City... cities) {
    __db.beginTransaction();
    try {
      // The incoming City is dropped without error when its key clashes, and the stored row keeps
      // its values.
      __insertionAdapterOfCity_1.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows; 0 when the table was already empty.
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
      // The entity id is bound again on every call because the same statement object serves every
      // call.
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
  public List<City> getAllFromEntity(final int entityId) {
    final String _sql = "SELECT * FROM cities WHERE entity_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entityId);
    // An entity with no cities yields an empty list, not null.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter; a missing column throws here.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfTimezone = _cursor.getColumnIndexOrThrow("timezone");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final List<City> _result = new ArrayList<City>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final City _item;
        _item = new City();
        // Each row becomes a fresh City through its setters; a NULL alias or name comes back as
        // null.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setAlias(_cursor.getString(_cursorIndexOfAlias));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setTimezone(_cursor.getInt(_cursorIndexOfTimezone));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setEntityId(_cursor.getInt(_cursorIndexOfEntityId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees them even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
