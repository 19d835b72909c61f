/*
 * Maps rows of the start_stop_parking_notifications table to and from StartStopParkingNotification
 * objects through Room's database, insertion adapter, shared statement and pooled query classes.
 * Writes go through helpers prepared in the constructor and run inside a transaction, rolled back
 * if the statement throws. Reads bind arguments to a pooled query, resolve columns by name, build
 * an object per row and keep a NULL id or starting date as null. Each read closes its cursor and
 * releases its query in a finally block.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.StartStopParkingNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores only a start date and a single notification id per parking, with no end date or alarm
 * ids.
 */
public final class StartStopParkingNotificationDao_Impl implements StartStopParkingNotificationDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused by insertOrUpdate; it binds six fields in the column order of its SQL.
   */
  private final EntityInsertionAdapter<StartStopParkingNotification> __insertionAdapterOfStartStopParkingNotification;

  /**
   * The compiled DELETE shared between deleteAll calls; it is acquired and released around each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StartStopParkingNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStartStopParkingNotification = new EntityInsertionAdapter<StartStopParkingNotification>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a clash on a key or unique constraint into an overwrite, so the same
        // call inserts new rows and updates existing ones.
        return "INSERT OR REPLACE INTO `start_stop_parking_notifications`(`id`,`parkingId`,`entityId`,`parkingStartingDate`,`notificationId`,`date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartStopParkingNotification value) {
        // A null id is written as SQL NULL rather than a number, leaving the key value to the
        // table definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getParkingId());
        stmt.bindLong(3, value.getEntityId());
        // A missing starting date is stored as NULL, not 0, so reads return it as null again.
        if (value.getParkingStartingDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getParkingStartingDate());
        }
        stmt.bindLong(5, value.getNotificationId());
        // date is a primitive long and is always written as a number.
        stmt.bindLong(6, value.getDate());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM start_stop_parking_notifications";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(StartStopParkingNotification notification) {
    // If the insert throws, the transaction is never marked successful and endTransaction rolls it
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStartStopParkingNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // Acquired before the transaction and released after it ends; returns the count of deleted
    // rows, 0 on an empty table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<StartStopParkingNotification> getAll() {
    // Takes no arguments; the query object returns to its pool in the finally block.
    final String _sql = "SELECT * FROM start_stop_parking_notifications";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParkingId = _cursor.getColumnIndexOrThrow("parkingId");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
      final int _cursorIndexOfParkingStartingDate = _cursor.getColumnIndexOrThrow("parkingStartingDate");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // Sized by getCount; the loop starts before the first row, so an empty table yields an empty
      // list.
      final List<StartStopParkingNotification> _result = new ArrayList<StartStopParkingNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StartStopParkingNotification _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpParkingId;
        _tmpParkingId = _cursor.getInt(_cursorIndexOfParkingId);
        final int _tmpEntityId;
        _tmpEntityId = _cursor.getInt(_cursorIndexOfEntityId);
        final Long _tmpParkingStartingDate;
        // Boxed so that a NULL starting date stays distinguishable from time 0.
        if (_cursor.isNull(_cursorIndexOfParkingStartingDate)) {
          _tmpParkingStartingDate = null;
        } else {
          _tmpParkingStartingDate = _cursor.getLong(_cursorIndexOfParkingStartingDate);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item = new StartStopParkingNotification(_tmpId,_tmpParkingId,_tmpEntityId,_tmpParkingStartingDate,_tmpNotificationId,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StartStopParkingNotification getByParkingId(int entityId, int parkingId) {
    // entityId binds to the first placeholder and parkingId to the second, in the order they
    // appear in the SQL.
    final String _sql = "SELECT * FROM start_stop_parking_notifications WHERE entityId = ? AND parkingId = ? ORDER BY parkingId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, parkingId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParkingId = _cursor.getColumnIndexOrThrow("parkingId");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
      final int _cursorIndexOfParkingStartingDate = _cursor.getColumnIndexOrThrow("parkingStartingDate");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final StartStopParkingNotification _result;
      // Only the first row the cursor returns is mapped; any other matching rows are ignored.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpParkingId;
        _tmpParkingId = _cursor.getInt(_cursorIndexOfParkingId);
        final int _tmpEntityId;
        _tmpEntityId = _cursor.getInt(_cursorIndexOfEntityId);
        final Long _tmpParkingStartingDate;
        if (_cursor.isNull(_cursorIndexOfParkingStartingDate)) {
          _tmpParkingStartingDate = null;
        } else {
          _tmpParkingStartingDate = _cursor.getLong(_cursorIndexOfParkingStartingDate);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result = new StartStopParkingNotification(_tmpId,_tmpParkingId,_tmpEntityId,_tmpParkingStartingDate,_tmpNotificationId,_tmpDate);
      } else {
        // No match returns null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
