/*
 * Stores and reads street rows in the `streets` table through a Room database, implementing
 * StreetDao. The constructor builds two insertion adapters and two shared DELETE statements once,
 * and later calls reuse them. Each write opens a transaction, runs one of these, marks success and
 * ends the transaction in a finally block, so a thrown error rolls the change back. getAll maps
 * every table row into a Street, while getMapStreetData joins streets to zones and cities of one
 * entity into flat MapStreetData rows. Pooled query objects and cursors are released in finally
 * blocks whether the call returns or throws.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.Street;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StreetDao_Impl implements StreetDao {
  // Database that every adapter and statement is bound to; it also opens the transactions and runs
  // the queries.
  private final RoomDatabase __db;

  // Backs insertOrUpdate: a row that hits a uniqueness conflict replaces the stored row.
  private final EntityInsertionAdapter __insertionAdapterOfStreet;

  // Backs insertOrIgnore: same columns and binding as the adapter above, but a conflicting row is
  // skipped and the stored one kept.
  private final EntityInsertionAdapter __insertionAdapterOfStreet_1;

  // Compiled once and shared across deleteAll calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Backs deleteAllFromEntity; its single placeholder is bound on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFromEntity;

  public StreetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStreet = new EntityInsertionAdapter<Street>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so an unset uid is not written as key 0, while
        // a uid of 7 is written as 7. The column order here must match the bind indexes 1 to 6
        // below.
        return "INSERT OR REPLACE INTO `streets`(`uid`,`id`,`name`,`zone_id`,`entity_id`,`color`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Street value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        // A null name is stored as SQL NULL through bindNull instead of going to bindString; color
        // is handled the same way below.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getZoneId());
        stmt.bindLong(5, value.getEntityId());
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
      }
    };
    this.__insertionAdapterOfStreet_1 = new EntityInsertionAdapter<Street>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `streets`(`uid`,`id`,`name`,`zone_id`,`entity_id`,`color`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Street value) {
        // Binding mirrors the replace adapter index for index, so a change to the column list has
        // to be made in both adapters.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getZoneId());
        stmt.bindLong(5, value.getEntityId());
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM streets";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFromEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM streets WHERE entity_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final Street... streets) {
    // All streets in the array go in one transaction: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the earlier inserts too.
    // An empty array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStreet.insert(streets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final Street... streets) {
    __db.beginTransaction();
    try {
      // Rows whose key already exists are left untouched and the rest are inserted, all within one
      // transaction.
      __insertionAdapterOfStreet_1.insert(streets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The shared statement is acquired before the transaction and released only after the
    // transaction ends, so the next call can reuse the compiled DELETE.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an empty table.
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
      // Binds the only placeholder, so rows of other entity ids stay.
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
  public List<Street> getAll() {
    final String _sql = "SELECT * FROM streets";
    // Takes a pooled query with no arguments, and the finally block returns it to the pool. This
    // read opens no transaction of its own.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws instead
      // of reading the wrong slot.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfZoneId = _cursor.getColumnIndexOrThrow("zone_id");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<Street> _result = new ArrayList<Street>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Street _item;
        _item = new Street();
        final int _tmpUid;
        // getInt reads a NULL integer column as 0, while getString below returns null for NULL
        // text.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpZoneId;
        _tmpZoneId = _cursor.getInt(_cursorIndexOfZoneId);
        _item.setZoneId(_tmpZoneId);
        final int _tmpEntityId;
        _tmpEntityId = _cursor.getInt(_cursorIndexOfEntityId);
        _item.setEntityId(_tmpEntityId);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StreetDao.MapStreetData> getMapStreetData(final int entityId) {
    // The inner joins drop any street whose zone is missing or belongs to another entity, and any
    // zone whose city is missing or belongs to another entity. With entityId 5, a street with
    // entity_id 5 that points at a zone of entity 3 produces no row.
    final String _sql = "SELECT s.id AS streetId, s.name AS streetName, z.id AS zoneId, z.name AS zoneName, s.color AS streetColor, c.alias AS cityAlias, c.name AS cityName, c.timezone AS cityTimezone, c.latitude AS cityLatitude, c.longitude AS cityLongitude FROM streets s INNER JOIN zones z ON s.zone_id = z.id AND z.entity_id = ? INNER JOIN cities c ON z.city_alias = c.alias  AND c.entity_id = ? WHERE s.entity_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The same entityId fills all three placeholders in the order they appear: the zone filter,
    // then the city filter, then the street filter.
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, entityId);
    // The whole read, including walking the cursor, happens inside one transaction, so the joined
    // rows all come from one state of the three tables.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final int _cursorIndexOfStreetId = _cursor.getColumnIndexOrThrow("streetId");
        final int _cursorIndexOfStreetName = _cursor.getColumnIndexOrThrow("streetName");
        final int _cursorIndexOfZoneId = _cursor.getColumnIndexOrThrow("zoneId");
        final int _cursorIndexOfZoneName = _cursor.getColumnIndexOrThrow("zoneName");
        final int _cursorIndexOfStreetColor = _cursor.getColumnIndexOrThrow("streetColor");
        final int _cursorIndexOfCityAlias = _cursor.getColumnIndexOrThrow("cityAlias");
        final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("cityName");
        final int _cursorIndexOfCityTimezone = _cursor.getColumnIndexOrThrow("cityTimezone");
        final int _cursorIndexOfCityLatitude = _cursor.getColumnIndexOrThrow("cityLatitude");
        final int _cursorIndexOfCityLongitude = _cursor.getColumnIndexOrThrow("cityLongitude");
        final List<StreetDao.MapStreetData> _result = new ArrayList<StreetDao.MapStreetData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final StreetDao.MapStreetData _item;
          _item = new StreetDao.MapStreetData();
          _item.streetId = _cursor.getInt(_cursorIndexOfStreetId);
          _item.streetName = _cursor.getString(_cursorIndexOfStreetName);
          _item.zoneId = _cursor.getInt(_cursorIndexOfZoneId);
          _item.zoneName = _cursor.getString(_cursorIndexOfZoneName);
          _item.streetColor = _cursor.getString(_cursorIndexOfStreetColor);
          _item.cityAlias = _cursor.getString(_cursorIndexOfCityAlias);
          _item.cityName = _cursor.getString(_cursorIndexOfCityName);
          _item.cityTimezone = _cursor.getInt(_cursorIndexOfCityTimezone);
          _item.cityLatitude = _cursor.getInt(_cursorIndexOfCityLatitude);
          _item.cityLongitude = _cursor.getInt(_cursorIndexOfCityLongitude);
          _result.add(_item);
        }
        // Marked successful only after every row has been copied; an error while reading leaves
        // the transaction unmarked.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and pooled query are freed in this inner finally, before the outer finally
        // ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
