/*
 * Stores and reads transaction rows for TransactionDao. Each write acquires its statement, binds
 * it and runs it inside a database transaction, which is marked successful only after the
 * statement returns, so an exception leaves the database unchanged. Insert and update share the
 * same mapping of eleven columns: dates, status and operation type go through DateTimeConverter
 * and RoomConverters on the way in, and through the matching converter methods on the way out. The
 * read builds its SQL on each call, because the length of the status list sets the number of
 * placeholders.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.converters.DateTimeConverter;
import com.seldavan.iparque.database.converters.RoomConverters;
import com.seldavan.iparque.database.entities.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of TransactionDao on the `transaction` table that AppDatabase_Impl creates.
 * Status and operation type are stored as their codes, dates as epoch milliseconds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransactionDao_Impl implements TransactionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Transaction> __insertionAdapterOfTransaction;

  private final EntityDeletionOrUpdateAdapter<Transaction> __updateAdapterOfTransaction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCompleted;

  public TransactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // ABORT: a second row with the same token and entity throws instead of being stored.
    this.__insertionAdapterOfTransaction = new EntityInsertionAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        // The id goes through nullif, so a Transaction with id 0 gets a key from SQLite, and
        // insertOrAbort returns it; any other id is stored as given.
        return "INSERT OR ABORT INTO `transaction`(`id`,`token`,`code`,`amount`,`payment_id`,`start_date`,`end_date`,`status`,`operation_type`,`entity_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        stmt.bindLong(1, value.getId());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        stmt.bindLong(4, value.getAmount());
        stmt.bindLong(5, value.getPaymentId());
        // Dates, status and operation type become integer columns here exactly as in the update
        // binding below, so the two adapters must be changed together.
        stmt.bindLong(6, DateTimeConverter.toLong(value.getStartDate()));
        stmt.bindLong(7, DateTimeConverter.toLong(value.getEndDate()));
        stmt.bindLong(8, RoomConverters.fromStatus(value.getStatus()));
        stmt.bindLong(9, RoomConverters.fromOperationType(value.getOperationType()));
        stmt.bindLong(10, value.getEntityId());
        stmt.bindLong(11, value.getUserId());
      }
    };
    this.__updateAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        // OR ROLLBACK: a constraint failure during the update undoes the whole surrounding
        // transaction and throws, not just this statement.
        return "UPDATE OR ROLLBACK `transaction` SET `id` = ?,`token` = ?,`code` = ?,`amount` = ?,`payment_id` = ?,`start_date` = ?,`end_date` = ?,`status` = ?,`operation_type` = ?,`entity_id` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        stmt.bindLong(1, value.getId());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        stmt.bindLong(4, value.getAmount());
        stmt.bindLong(5, value.getPaymentId());
        stmt.bindLong(6, DateTimeConverter.toLong(value.getStartDate()));
        stmt.bindLong(7, DateTimeConverter.toLong(value.getEndDate()));
        stmt.bindLong(8, RoomConverters.fromStatus(value.getStatus()));
        stmt.bindLong(9, RoomConverters.fromOperationType(value.getOperationType()));
        stmt.bindLong(10, value.getEntityId());
        stmt.bindLong(11, value.getUserId());
        // The twelfth parameter is the WHERE id, so the row is found by the id it already has; id
        // is set to that same value, so the key does not change.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllCompleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `transaction` WHERE status == ?";
        return _query;
      }
    };
  }

  @Override
  public long insertOrAbort(final Transaction transaction) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id SQLite assigned to the inserted row.
      long _result = __insertionAdapterOfTransaction.insertAndReturnId(transaction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateOrRollback(final Transaction transaction) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row has this id, 0 when none does, and
      // in that case nothing is inserted.
      _total +=__updateAdapterOfTransaction.handle(transaction);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllCompleted(final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCompleted.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The status is bound as its integer code, so callers pass the code of the status to clear;
      // rows with any other status stay.
      _stmt.bindLong(_argIndex, status);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCompleted.release(_stmt);
    }
  }

  @Override
  public List<Transaction> getAll(final int type, final List<Integer> status) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `transaction` WHERE operation_type == ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND status IN (");
    // A null list throws here, before any query runs.
    final int _inputSize = status.size();
    // Adds one placeholder per list element. For status [1, 3] the SQL ends in status IN (?,?) and
    // _argCount is 3, with type bound at index 1 and the two codes at 2 and 3. An empty list gives
    // IN (), which SQLite accepts and which matches no row, so the result is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    for (Integer _item : status) {
      // A null element is bound as NULL, and status IN (NULL) never matches, so it selects no
      // extra rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The cursor and the pooled query are released in the finally block even if reading a row
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfPaymentId = _cursor.getColumnIndexOrThrow("payment_id");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfOperationType = _cursor.getColumnIndexOrThrow("operation_type");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      // Rows come back in whatever order SQLite returns them, since the query has no ORDER BY.
      final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Transaction _item;
        _item = new Transaction();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setCode(_cursor.getString(_cursorIndexOfCode));
        _item.setAmount(_cursor.getInt(_cursorIndexOfAmount));
        _item.setPaymentId(_cursor.getInt(_cursorIndexOfPaymentId));
        // Dates, status and type are mapped back from their stored integers by the inverse
        // converters of those used when binding.
        _item.setStartDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfStartDate)));
        _item.setEndDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfEndDate)));
        _item.setStatus(RoomConverters.toStatus(_cursor.getInt(_cursorIndexOfStatus)));
        _item.setOperationType(RoomConverters.toOperationType(_cursor.getInt(_cursorIndexOfOperationType)));
        _item.setEntityId(_cursor.getInt(_cursorIndexOfEntityId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
