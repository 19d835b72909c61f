/*
 * Maps rows of the period_parking_notifications table to and from PeriodParkingNotification
 * objects through Room's RoomDatabase, insertion adapter, shared statement and pooled query
 * classes. Writes run inside a database transaction; insertOrUpdate and deleteAll use helpers
 * built once in the constructor. Reads bind their arguments to a pooled query, open a cursor,
 * resolve column positions by name, then build one object per row, keeping SQL NULL as Java null
 * for the id and the two parking dates. Every read closes its cursor and releases its query in a
 * finally block, so this happens even when mapping throws.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.PeriodParkingNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method runs its SQL against the one database passed in, so a caller needs no setup beyond
 * constructing it with that database.
 */
public final class PeriodParkingNotificationDao_Impl implements PeriodParkingNotificationDao {
  /**
   * The database used by every query and whose transactions wrap both write methods.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insertOrUpdate call; holds the insert SQL and the rule for
   * binding an entity's fields to it.
   */
  private final EntityInsertionAdapter<PeriodParkingNotification> __insertionAdapterOfPeriodParkingNotification;

  /**
   * One compiled DELETE reused across deleteAll calls; it must be acquired before use and released
   * afterwards so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only prepares the insert and delete helpers; no SQL runs until a method is called.
   */
  public PeriodParkingNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeriodParkingNotification = new EntityInsertionAdapter<PeriodParkingNotification>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key or unique constraint overwrite
        // the old row instead of failing, which is what lets one method both insert and update.
        return "INSERT OR REPLACE INTO `period_parking_notifications`(`id`,`parkingId`,`entityId`,`parkingStartingDate`,`parkingEndingDate`,`notificationId`,`scheduledAlarmId`,`startAlarmId`,`closeToEndAlarmId`,`finishAlarmId`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeriodParkingNotification value) {
        // A null id is bound as SQL NULL rather than a number, leaving the key value to the table
        // definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Placeholder positions are 1-based and follow the column list above, so parkingId goes to
        // 2 and entityId to 3; adding or moving a column means renumbering every bind after it.
        stmt.bindLong(2, value.getParkingId());
        stmt.bindLong(3, value.getEntityId());
        // The two parking dates are boxed Longs and may be missing; they are stored as NULL, not
        // 0, so the read methods can return them as null again.
        if (value.getParkingStartingDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getParkingStartingDate());
        }
        if (value.getParkingEndingDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getParkingEndingDate());
        }
        // The notification id, the four alarm ids and date are primitives, so they are always
        // written as numbers.
        stmt.bindLong(6, value.getNotificationId());
        stmt.bindLong(7, value.getScheduledAlarmId());
        stmt.bindLong(8, value.getStartAlarmId());
        stmt.bindLong(9, value.getCloseToEndAlarmId());
        stmt.bindLong(10, value.getFinishAlarmId());
        stmt.bindLong(11, value.getDate());
      }
    };
    // Deletes every row with no WHERE clause; the SQL takes no arguments, so the same statement
    // can be shared between calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM period_parking_notifications";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(PeriodParkingNotification notification) {
    // The insert runs in a transaction: if it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPeriodParkingNotification.insert(notification);
      // Marks the work for commit; the commit itself happens only in endTransaction in the finally
      // block.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The shared statement is taken before the transaction opens and handed back only after it
    // ends, so it is not released while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, for example 3 when the table held three rows and 0
      // when it was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released even when the delete throws, so later deleteAll calls can reuse the statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PeriodParkingNotification> getAll() {
    final String _sql = "SELECT * FROM period_parking_notifications";
    // The 0 is the number of arguments to bind; the query object comes from a pool and goes back
    // to it in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions are looked up once by name before the loop; a missing column throws here before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParkingId = _cursor.getColumnIndexOrThrow("parkingId");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
      final int _cursorIndexOfParkingStartingDate = _cursor.getColumnIndexOrThrow("parkingStartingDate");
      final int _cursorIndexOfParkingEndingDate = _cursor.getColumnIndexOrThrow("parkingEndingDate");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfScheduledAlarmId = _cursor.getColumnIndexOrThrow("scheduledAlarmId");
      final int _cursorIndexOfStartAlarmId = _cursor.getColumnIndexOrThrow("startAlarmId");
      final int _cursorIndexOfCloseToEndAlarmId = _cursor.getColumnIndexOrThrow("closeToEndAlarmId");
      final int _cursorIndexOfFinishAlarmId = _cursor.getColumnIndexOrThrow("finishAlarmId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // getCount sizes the list to the number of rows; the loop then advances from before the
      // first row, so an empty table gives an empty list, not null.
      final List<PeriodParkingNotification> _result = new ArrayList<PeriodParkingNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PeriodParkingNotification _item;
        final Integer _tmpId;
        // id is read as a boxed Integer so that a NULL key stays null instead of becoming 0.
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
        // Each date keeps NULL as null, so a notification without an end date can be told apart
        // from one ending at time 0.
        if (_cursor.isNull(_cursorIndexOfParkingStartingDate)) {
          _tmpParkingStartingDate = null;
        } else {
          _tmpParkingStartingDate = _cursor.getLong(_cursorIndexOfParkingStartingDate);
        }
        final Long _tmpParkingEndingDate;
        if (_cursor.isNull(_cursorIndexOfParkingEndingDate)) {
          _tmpParkingEndingDate = null;
        } else {
          _tmpParkingEndingDate = _cursor.getLong(_cursorIndexOfParkingEndingDate);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final int _tmpScheduledAlarmId;
        _tmpScheduledAlarmId = _cursor.getInt(_cursorIndexOfScheduledAlarmId);
        final int _tmpStartAlarmId;
        _tmpStartAlarmId = _cursor.getInt(_cursorIndexOfStartAlarmId);
        final int _tmpCloseToEndAlarmId;
        _tmpCloseToEndAlarmId = _cursor.getInt(_cursorIndexOfCloseToEndAlarmId);
        final int _tmpFinishAlarmId;
        _tmpFinishAlarmId = _cursor.getInt(_cursorIndexOfFinishAlarmId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        // Arguments follow the entity constructor's parameter order, which matches the table's
        // column order.
        _item = new PeriodParkingNotification(_tmpId,_tmpParkingId,_tmpEntityId,_tmpParkingStartingDate,_tmpParkingEndingDate,_tmpNotificationId,_tmpScheduledAlarmId,_tmpStartAlarmId,_tmpCloseToEndAlarmId,_tmpFinishAlarmId,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, after the list is complete or when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PeriodParkingNotification getByParkingId(int entityId, int parkingId) {
    // Both conditions must hold, so only the notification for that parking inside that entity
    // matches.
    final String _sql = "SELECT * FROM period_parking_notifications WHERE entityId = ? AND parkingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // entityId goes to the first placeholder and parkingId to the second, matching their order in
    // the SQL, not the order of the method name.
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, parkingId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParkingId = _cursor.getColumnIndexOrThrow("parkingId");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
      final int _cursorIndexOfParkingStartingDate = _cursor.getColumnIndexOrThrow("parkingStartingDate");
      final int _cursorIndexOfParkingEndingDate = _cursor.getColumnIndexOrThrow("parkingEndingDate");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfScheduledAlarmId = _cursor.getColumnIndexOrThrow("scheduledAlarmId");
      final int _cursorIndexOfStartAlarmId = _cursor.getColumnIndexOrThrow("startAlarmId");
      final int _cursorIndexOfCloseToEndAlarmId = _cursor.getColumnIndexOrThrow("closeToEndAlarmId");
      final int _cursorIndexOfFinishAlarmId = _cursor.getColumnIndexOrThrow("finishAlarmId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final PeriodParkingNotification _result;
      // Reads only the first row returned; any further matching rows are ignored.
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
        final Long _tmpParkingEndingDate;
        if (_cursor.isNull(_cursorIndexOfParkingEndingDate)) {
          _tmpParkingEndingDate = null;
        } else {
          _tmpParkingEndingDate = _cursor.getLong(_cursorIndexOfParkingEndingDate);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final int _tmpScheduledAlarmId;
        _tmpScheduledAlarmId = _cursor.getInt(_cursorIndexOfScheduledAlarmId);
        final int _tmpStartAlarmId;
        _tmpStartAlarmId = _cursor.getInt(_cursorIndexOfStartAlarmId);
        final int _tmpCloseToEndAlarmId;
        _tmpCloseToEndAlarmId = _cursor.getInt(_cursorIndexOfCloseToEndAlarmId);
        final int _tmpFinishAlarmId;
        _tmpFinishAlarmId = _cursor.getInt(_cursorIndexOfFinishAlarmId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result = new PeriodParkingNotification(_tmpId,_tmpParkingId,_tmpEntityId,_tmpParkingStartingDate,_tmpParkingEndingDate,_tmpNotificationId,_tmpScheduledAlarmId,_tmpStartAlarmId,_tmpCloseToEndAlarmId,_tmpFinishAlarmId,_tmpDate);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PeriodParkingNotification getByParkingIdEndingBefore(int entityId, int parkingId,
      long parkingEndingDate) {
    // Strict less-than: with parkingEndingDate 2000, a row ending at 1500 matches but a row ending
    // at exactly 2000 does not; a row whose end date is NULL never matches, since comparing NULL
    // is never true.
    final String _sql = "SELECT * FROM period_parking_notifications WHERE entityId = ? AND parkingId = ? AND parkingEndingDate < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, entityId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, parkingId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, parkingEndingDate);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParkingId = _cursor.getColumnIndexOrThrow("parkingId");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
      final int _cursorIndexOfParkingStartingDate = _cursor.getColumnIndexOrThrow("parkingStartingDate");
      final int _cursorIndexOfParkingEndingDate = _cursor.getColumnIndexOrThrow("parkingEndingDate");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfScheduledAlarmId = _cursor.getColumnIndexOrThrow("scheduledAlarmId");
      final int _cursorIndexOfStartAlarmId = _cursor.getColumnIndexOrThrow("startAlarmId");
      final int _cursorIndexOfCloseToEndAlarmId = _cursor.getColumnIndexOrThrow("closeToEndAlarmId");
      final int _cursorIndexOfFinishAlarmId = _cursor.getColumnIndexOrThrow("finishAlarmId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final PeriodParkingNotification _result;
      // Same mapping as getByParkingId: the first matching row becomes the result, or null when
      // none passed the date filter.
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
        final Long _tmpParkingEndingDate;
        if (_cursor.isNull(_cursorIndexOfParkingEndingDate)) {
          _tmpParkingEndingDate = null;
        } else {
          _tmpParkingEndingDate = _cursor.getLong(_cursorIndexOfParkingEndingDate);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final int _tmpScheduledAlarmId;
        _tmpScheduledAlarmId = _cursor.getInt(_cursorIndexOfScheduledAlarmId);
        final int _tmpStartAlarmId;
        _tmpStartAlarmId = _cursor.getInt(_cursorIndexOfStartAlarmId);
        final int _tmpCloseToEndAlarmId;
        _tmpCloseToEndAlarmId = _cursor.getInt(_cursorIndexOfCloseToEndAlarmId);
        final int _tmpFinishAlarmId;
        _tmpFinishAlarmId = _cursor.getInt(_cursorIndexOfFinishAlarmId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result = new PeriodParkingNotification(_tmpId,_tmpParkingId,_tmpEntityId,_tmpParkingStartingDate,_tmpParkingEndingDate,_tmpNotificationId,_tmpScheduledAlarmId,_tmpStartAlarmId,_tmpCloseToEndAlarmId,_tmpFinishAlarmId,_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PeriodParkingNotification> getLaterThan(long parkingEndingDate) {
    // Inclusive bound plus open-ended rows: with 1000 bound, rows ending at 1000 or 1500 and rows
    // with a NULL end date are returned, while a row ending at 999 is not.
    final String _sql = "SELECT * FROM period_parking_notifications WHERE parkingEndingDate >= ? OR parkingEndingDate IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parkingEndingDate);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParkingId = _cursor.getColumnIndexOrThrow("parkingId");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
      final int _cursorIndexOfParkingStartingDate = _cursor.getColumnIndexOrThrow("parkingStartingDate");
      final int _cursorIndexOfParkingEndingDate = _cursor.getColumnIndexOrThrow("parkingEndingDate");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfScheduledAlarmId = _cursor.getColumnIndexOrThrow("scheduledAlarmId");
      final int _cursorIndexOfStartAlarmId = _cursor.getColumnIndexOrThrow("startAlarmId");
      final int _cursorIndexOfCloseToEndAlarmId = _cursor.getColumnIndexOrThrow("closeToEndAlarmId");
      final int _cursorIndexOfFinishAlarmId = _cursor.getColumnIndexOrThrow("finishAlarmId");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final List<PeriodParkingNotification> _result = new ArrayList<PeriodParkingNotification>(_cursor.getCount());
      // One object is built per matching row; no match gives an empty list.
      while(_cursor.moveToNext()) {
        final PeriodParkingNotification _item;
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
        final Long _tmpParkingEndingDate;
        if (_cursor.isNull(_cursorIndexOfParkingEndingDate)) {
          _tmpParkingEndingDate = null;
        } else {
          _tmpParkingEndingDate = _cursor.getLong(_cursorIndexOfParkingEndingDate);
        }
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final int _tmpScheduledAlarmId;
        _tmpScheduledAlarmId = _cursor.getInt(_cursorIndexOfScheduledAlarmId);
        final int _tmpStartAlarmId;
        _tmpStartAlarmId = _cursor.getInt(_cursorIndexOfStartAlarmId);
        final int _tmpCloseToEndAlarmId;
        _tmpCloseToEndAlarmId = _cursor.getInt(_cursorIndexOfCloseToEndAlarmId);
        final int _tmpFinishAlarmId;
        _tmpFinishAlarmId = _cursor.getInt(_cursorIndexOfFinishAlarmId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item = new PeriodParkingNotification(_tmpId,_tmpParkingId,_tmpEntityId,_tmpParkingStartingDate,_tmpParkingEndingDate,_tmpNotificationId,_tmpScheduledAlarmId,_tmpStartAlarmId,_tmpCloseToEndAlarmId,_tmpFinishAlarmId,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
