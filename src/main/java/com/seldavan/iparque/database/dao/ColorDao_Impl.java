/*
 * Carries out ColorDao's insert with one prepared statement reused for each color, binding id,
 * name and hex, with the whole batch wrapped in one database transaction.
 */
package com.seldavan.iparque.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.entities.Color;

/**
 * Room implementation of ColorDao: the insert replaces the row of the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ColorDao_Impl implements ColorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Color> __insertionAdapterOfColor;

  public ColorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColor = new EntityInsertionAdapter<Color>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `colors`(`id`,`name`,`hex`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Color value) {
        // The id is bound as given, with no nullif, so it is never generated here; a null name or
        // hex is stored as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getHex() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHex());
        }
      }
    };
  }

  @Override
  public void insertOrUpdate(final Color... colors) {
    // If any color fails, the exception skips setTransactionSuccessful and endTransaction rolls
    // back every color in the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfColor.insert(colors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
