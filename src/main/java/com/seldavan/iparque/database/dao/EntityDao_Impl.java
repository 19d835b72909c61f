/*
 * Backs EntityDao's three operations on the entities table: a batch insert, a delete of all rows
 * and a full read. Each write runs inside a database transaction that is marked successful only
 * after its statement returns, so a failure rolls the whole call back. The delete reuses one
 * shared compiled statement, acquired before and released after each call. The read borrows a
 * pooled query object and returns it after closing the cursor.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of EntityDao. The insert replaces an entity of the same id (unique index),
 * and the delete cascades into the tables that point at entities.id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EntityDao_Impl implements EntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Entity> __insertionAdapterOfEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntity = new EntityInsertionAdapter<Entity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound uid of 0 into NULL so SQLite assigns the next key. A new Entity
        // from the ACO constructor has uid 0 and gets a fresh key, while an Entity with uid 5
        // replaces the stored row 5.
        return "INSERT OR REPLACE INTO `entities`(`uid`,`id`,`name`,`description`,`country_id`,`logo`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Entity value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getCountryId());
        if (value.getLogo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLogo());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM entities";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final List<Entity> entities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntity.insert(entities);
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
      // Returns the number of rows removed, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, in the finally block, so it
      // goes back for reuse whether the delete succeeded or threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Entity> getAll() {
    final String _sql = "SELECT * FROM entities";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("country_id");
      final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
      // The list is presized to the row count, and it is empty, never null, when the table has no
      // rows.
      final List<Entity> _result = new ArrayList<Entity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Entity _item;
        _item = new Entity();
        // A NULL integer column reads as 0 and a NULL text column as null.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setCountryId(_cursor.getInt(_cursorIndexOfCountryId));
        _item.setLogo(_cursor.getString(_cursorIndexOfLogo));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
