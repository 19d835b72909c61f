/*
 * Implements VehicleDao on top of Room: it writes Vehicle rows to the vehicles table through
 * prepared insert, update and delete adapters, and reads them back by mapping cursor columns onto
 * Vehicle setters. The adapters and the shared delete-all statement are built once in the
 * constructor and reused by every write method. Each write method runs inside its own transaction,
 * so a throw partway through a batch leaves no rows changed. The two relation queries read
 * vehicles first, register one list per distinct color_id and model_id, and then fill those lists
 * with batched IN queries against colors and vehicle_models, all inside one transaction.
 */
package com.seldavan.iparque.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seldavan.iparque.database.converters.DateTimeConverter;
import com.seldavan.iparque.database.entities.Color;
import com.seldavan.iparque.database.entities.Vehicle;
import com.seldavan.iparque.database.entities.VehicleModel;
import com.seldavan.iparque.database.pojos.VehicleWithRelations;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds one database and reuses its compiled statements across calls. Public read methods close
 * their cursor and release their pooled query in finally blocks, so the cleanup runs even when
 * mapping a row throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleDao_Impl implements VehicleDao {
  // Database that every adapter and query runs against; it also supplies the begin, success and
  // end calls that wrap each write.
  private final RoomDatabase __db;

  // Upsert adapter used by both insertOrUpdate overloads: when the id conflicts, the existing row
  // is replaced instead of the insert failing.
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

  // Binds the same columns as the upsert adapter, but conflicting rows are skipped, so
  // insertOrIgnore never overwrites an existing vehicle.
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle_1;

  // Deletes by primary key only; no other field of the passed Vehicle is bound.
  private final EntityDeletionOrUpdateAdapter<Vehicle> __deletionAdapterOfVehicle;

  // Rewrites every column of the row matched by id. A row whose new values would break a
  // constraint is skipped instead of aborting the call.
  private final EntityDeletionOrUpdateAdapter<Vehicle> __updateAdapterOfVehicle;

  // Reusable DELETE statement. Each acquire must be paired with a release so the compiled
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the statement objects; no SQL runs here.
  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders in column order, so bind must fill indexes 1 to 7 in exactly this
        // order.
        return "INSERT OR REPLACE INTO `vehicles`(`id`,`license_plate`,`vin`,`purchase_date`,`sell_date`,`model_id`,`color_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        stmt.bindLong(1, value.getId());
        // A null string is bound as NULL explicitly, because bindString rejects null.
        if (value.getLicensePlate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLicensePlate());
        }
        if (value.getVin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVin());
        }
        // Dates go through DateTimeConverter and are bound as integers; the read methods turn them
        // back with toDateTime.
        stmt.bindLong(4, DateTimeConverter.toLong(value.getPurchasedDate()));
        stmt.bindLong(5, DateTimeConverter.toLong(value.getSellingDate()));
        stmt.bindLong(6, value.getModelId());
        stmt.bindLong(7, value.getColorId());
      }
    };
    this.__insertionAdapterOfVehicle_1 = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a duplicate id into a silent no-op for that row, while the other rows in
        // the same batch are still inserted.
        return "INSERT OR IGNORE INTO `vehicles`(`id`,`license_plate`,`vin`,`purchase_date`,`sell_date`,`model_id`,`color_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        stmt.bindLong(1, value.getId());
        if (value.getLicensePlate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLicensePlate());
        }
        if (value.getVin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVin());
        }
        stmt.bindLong(4, DateTimeConverter.toLong(value.getPurchasedDate()));
        stmt.bindLong(5, DateTimeConverter.toLong(value.getSellingDate()));
        stmt.bindLong(6, value.getModelId());
        stmt.bindLong(7, value.getColorId());
      }
    };
    this.__deletionAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `vehicles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // Only the key is bound, matching the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, once in SET and once in WHERE, which gives eight placeholders in
        // total.
        return "UPDATE OR IGNORE `vehicles` SET `id` = ?,`license_plate` = ?,`vin` = ?,`purchase_date` = ?,`sell_date` = ?,`model_id` = ?,`color_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        stmt.bindLong(1, value.getId());
        if (value.getLicensePlate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLicensePlate());
        }
        if (value.getVin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVin());
        }
        stmt.bindLong(4, DateTimeConverter.toLong(value.getPurchasedDate()));
        stmt.bindLong(5, DateTimeConverter.toLong(value.getSellingDate()));
        stmt.bindLong(6, value.getModelId());
        stmt.bindLong(7, value.getColorId());
        // Binds the WHERE key. It gets the same id as index 1, so the primary key is written back
        // unchanged, and a Vehicle whose id has no row updates nothing.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this clears every vehicle row.
        final String _query = "DELETE FROM vehicles";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final Vehicle... vehicles) {
    // The transaction makes the whole array all or nothing. If any row throws, endTransaction runs
    // without setTransactionSuccessful, and the rows already written are rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrUpdate(final List<Vehicle> vehicles) {
    __db.beginTransaction();
    try {
      // Same all-or-nothing transaction as the array overload; an empty list commits with no
      // writes.
      __insertionAdapterOfVehicle.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrIgnore(final Vehicle... vehicles) {
    __db.beginTransaction();
    try {
      // Ignored conflicts don't throw, so the transaction commits even when some or all rows were
      // skipped.
      __insertionAdapterOfVehicle_1.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Vehicle vehicle) {
    __db.beginTransaction();
    try {
      // A Vehicle whose id has no row deletes nothing and raises no error.
      __deletionAdapterOfVehicle.handle(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Vehicle... vehicles) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per vehicle; the affected-row count it produces is not
      // passed back to the caller.
      __updateAdapterOfVehicle.handleMultiple(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it goes back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Vehicle> getAll() {
    final String _sql = "SELECT * FROM vehicles";
    // There are no bind arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once, before the loop, so the mapping does not depend on the
      // table's column order. A missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("license_plate");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfPurchasedDate = _cursor.getColumnIndexOrThrow("purchase_date");
      final int _cursorIndexOfSellingDate = _cursor.getColumnIndexOrThrow("sell_date");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("model_id");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("color_id");
      // The list is presized from the row count; an empty table yields an empty list, never null.
      final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Vehicle _item;
        _item = new Vehicle();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setLicensePlate(_cursor.getString(_cursorIndexOfLicensePlate));
        _item.setVin(_cursor.getString(_cursorIndexOfVin));
        // Stored integers are turned back into dates with the same converter the adapters use for
        // writing.
        _item.setPurchasedDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfPurchasedDate)));
        _item.setSellingDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfSellingDate)));
        _item.setModelId(_cursor.getInt(_cursorIndexOfModelId));
        _item.setColorId(_cursor.getInt(_cursorIndexOfColorId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query on every exit, including a throw from a
      // setter or from the converter.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Vehicle getById(final int id) {
    final String _sql = "SELECT * FROM vehicles WHERE id = ?";
    // One bind argument, for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("license_plate");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfPurchasedDate = _cursor.getColumnIndexOrThrow("purchase_date");
      final int _cursorIndexOfSellingDate = _cursor.getColumnIndexOrThrow("sell_date");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("model_id");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("color_id");
      final Vehicle _result;
      // Only the first row is read. When nothing matches, null is returned; for example,
      // getById(42) with no row 42 gives null.
      if(_cursor.moveToFirst()) {
        _result = new Vehicle();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setLicensePlate(_cursor.getString(_cursorIndexOfLicensePlate));
        _result.setVin(_cursor.getString(_cursorIndexOfVin));
        _result.setPurchasedDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfPurchasedDate)));
        _result.setSellingDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfSellingDate)));
        _result.setModelId(_cursor.getInt(_cursorIndexOfModelId));
        _result.setColorId(_cursor.getInt(_cursorIndexOfColorId));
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
  public Vehicle getByLicensePlate(final String licensePlate) {
    final String _sql = "SELECT * FROM vehicles WHERE license_plate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null plate is bound as NULL. Since license_plate = NULL is never true in SQL, a null
    // argument always yields null.
    if (licensePlate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, licensePlate);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("license_plate");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfPurchasedDate = _cursor.getColumnIndexOrThrow("purchase_date");
      final int _cursorIndexOfSellingDate = _cursor.getColumnIndexOrThrow("sell_date");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("model_id");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("color_id");
      final Vehicle _result;
      // Only the first matching row is used. With no ORDER BY, which row wins among duplicate
      // plates is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new Vehicle();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setLicensePlate(_cursor.getString(_cursorIndexOfLicensePlate));
        _result.setVin(_cursor.getString(_cursorIndexOfVin));
        _result.setPurchasedDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfPurchasedDate)));
        _result.setSellingDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfSellingDate)));
        _result.setModelId(_cursor.getInt(_cursorIndexOfModelId));
        _result.setColorId(_cursor.getInt(_cursorIndexOfColorId));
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
  public List<VehicleWithRelations> getAllWithRelations() {
    final String _sql = "SELECT * FROM vehicles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Parent and child queries share one transaction, so the colors and models looked up match the
    // vehicle rows just read.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Maps a foreign-key value to the list that will receive its related rows. There is one
        // list per distinct key, shared by every vehicle with that key.
        final ArrayMap<Long, ArrayList<Color>> _collectionColor = new ArrayMap<Long, ArrayList<Color>>();
        final ArrayMap<Long, ArrayList<VehicleModel>> _collectionVehicleModel = new ArrayMap<Long, ArrayList<VehicleModel>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("license_plate");
        final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
        final int _cursorIndexOfPurchasedDate = _cursor.getColumnIndexOrThrow("purchase_date");
        final int _cursorIndexOfSellingDate = _cursor.getColumnIndexOrThrow("sell_date");
        final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("model_id");
        final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("color_id");
        final List<VehicleWithRelations> _result = new ArrayList<VehicleWithRelations>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final VehicleWithRelations _item;
          _item = new VehicleWithRelations();
          final Vehicle _tmpVehicle;
          // A Vehicle is built unless all seven columns are NULL; any single non-null column is
          // enough to create it.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLicensePlate) && _cursor.isNull(_cursorIndexOfVin) && _cursor.isNull(_cursorIndexOfPurchasedDate) && _cursor.isNull(_cursorIndexOfSellingDate) && _cursor.isNull(_cursorIndexOfModelId) && _cursor.isNull(_cursorIndexOfColorId))) {
            _tmpVehicle = new Vehicle();
            _tmpVehicle.setId(_cursor.getInt(_cursorIndexOfId));
            _tmpVehicle.setLicensePlate(_cursor.getString(_cursorIndexOfLicensePlate));
            _tmpVehicle.setVin(_cursor.getString(_cursorIndexOfVin));
            _tmpVehicle.setPurchasedDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfPurchasedDate)));
            _tmpVehicle.setSellingDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfSellingDate)));
            _tmpVehicle.setModelId(_cursor.getInt(_cursorIndexOfModelId));
            _tmpVehicle.setColorId(_cursor.getInt(_cursorIndexOfColorId));
          }  else  {
            _tmpVehicle = null;
          }
          _item.setVehicle(_tmpVehicle);
          // Vehicles with the same color_id share one list. Two rows with color_id 3 create key 3
          // once, both items point at that list, and the later fetch fills it. A NULL color_id
          // leaves setColor uncalled.
          if (! _cursor.isNull(_cursorIndexOfColorId)) {
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfColorId);
            ArrayList<Color> _tmpColorCollection = _collectionColor.get(_tmpKey);
            if (_tmpColorCollection == null) {
              _tmpColorCollection = new ArrayList<Color>();
              _collectionColor.put(_tmpKey, _tmpColorCollection);
            }
            _item.setColor(_tmpColorCollection);
          }
          // Same sharing for models: each distinct model_id gets one list, reused by every vehicle
          // carrying that id.
          if (! _cursor.isNull(_cursorIndexOfModelId)) {
            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfModelId);
            ArrayList<VehicleModel> _tmpModelCollection = _collectionVehicleModel.get(_tmpKey_1);
            if (_tmpModelCollection == null) {
              _tmpModelCollection = new ArrayList<VehicleModel>();
              _collectionVehicleModel.put(_tmpKey_1, _tmpModelCollection);
            }
            _item.setModel(_tmpModelCollection);
          }
          _result.add(_item);
        }
        // The lists are filled only after every row has registered its key, so one IN query per
        // batch serves all vehicles. Each item already holds its list, so filling the lists
        // updates the returned objects.
        __fetchRelationshipcolorsAscomAcinIparqueDatabaseEntitiesColor(_collectionColor);
        __fetchRelationshipvehicleModelsAscomAcinIparqueDatabaseEntitiesVehicleModel(_collectionVehicleModel);
        // The transaction is marked successful only after both relation fetches finish, so a throw
        // in either one ends it without success.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VehicleWithRelations getByIdWithRelations(final int id) {
    final String _sql = "SELECT * FROM vehicles WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before the transaction starts; only the query itself runs inside it.
    _statement.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final ArrayMap<Long, ArrayList<Color>> _collectionColor = new ArrayMap<Long, ArrayList<Color>>();
        final ArrayMap<Long, ArrayList<VehicleModel>> _collectionVehicleModel = new ArrayMap<Long, ArrayList<VehicleModel>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("license_plate");
        final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
        final int _cursorIndexOfPurchasedDate = _cursor.getColumnIndexOrThrow("purchase_date");
        final int _cursorIndexOfSellingDate = _cursor.getColumnIndexOrThrow("sell_date");
        final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("model_id");
        final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("color_id");
        final VehicleWithRelations _result;
        // Follows the same steps as getAllWithRelations but for one row. When no row matches, the
        // maps stay empty, both fetches return at once, and null is returned.
        if(_cursor.moveToFirst()) {
          _result = new VehicleWithRelations();
          final Vehicle _tmpVehicle;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLicensePlate) && _cursor.isNull(_cursorIndexOfVin) && _cursor.isNull(_cursorIndexOfPurchasedDate) && _cursor.isNull(_cursorIndexOfSellingDate) && _cursor.isNull(_cursorIndexOfModelId) && _cursor.isNull(_cursorIndexOfColorId))) {
            _tmpVehicle = new Vehicle();
            _tmpVehicle.setId(_cursor.getInt(_cursorIndexOfId));
            _tmpVehicle.setLicensePlate(_cursor.getString(_cursorIndexOfLicensePlate));
            _tmpVehicle.setVin(_cursor.getString(_cursorIndexOfVin));
            _tmpVehicle.setPurchasedDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfPurchasedDate)));
            _tmpVehicle.setSellingDate(DateTimeConverter.toDateTime(_cursor.getLong(_cursorIndexOfSellingDate)));
            _tmpVehicle.setModelId(_cursor.getInt(_cursorIndexOfModelId));
            _tmpVehicle.setColorId(_cursor.getInt(_cursorIndexOfColorId));
          }  else  {
            _tmpVehicle = null;
          }
          _result.setVehicle(_tmpVehicle);
          if (! _cursor.isNull(_cursorIndexOfColorId)) {
            final Long _tmpKey = _cursor.getLong(_cursorIndexOfColorId);
            ArrayList<Color> _tmpColorCollection = _collectionColor.get(_tmpKey);
            if (_tmpColorCollection == null) {
              _tmpColorCollection = new ArrayList<Color>();
              _collectionColor.put(_tmpKey, _tmpColorCollection);
            }
            _result.setColor(_tmpColorCollection);
          }
          if (! _cursor.isNull(_cursorIndexOfModelId)) {
            final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfModelId);
            ArrayList<VehicleModel> _tmpModelCollection = _collectionVehicleModel.get(_tmpKey_1);
            if (_tmpModelCollection == null) {
              _tmpModelCollection = new ArrayList<VehicleModel>();
              _collectionVehicleModel.put(_tmpKey_1, _tmpModelCollection);
            }
            _result.setModel(_tmpModelCollection);
          }
        } else {
          _result = null;
        }
        __fetchRelationshipcolorsAscomAcinIparqueDatabaseEntitiesColor(_collectionColor);
        __fetchRelationshipvehicleModelsAscomAcinIparqueDatabaseEntitiesVehicleModel(_collectionVehicleModel);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Fills each list in _map with the colors whose id equals its key. The keys are color ids, and
  // the lists are the ones already attached to result items.
  private void __fetchRelationshipcolorsAscomAcinIparqueDatabaseEntitiesColor(
      final ArrayMap<Long, ArrayList<Color>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // Nothing to look up when no vehicle had a non-null color_id.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split the keys into batches that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each batch map holds the same list objects as _map, so rows added by the recursive call
      // land in the caller's lists. With a limit of 999, 2,100 keys run as batches of 999, 999 and
      // 102.
      ArrayMap<Long, ArrayList<Color>> _tmpInnerMap = new ArrayMap<Long, ArrayList<Color>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is sent and a fresh map is started. The recursive call sees at most the
        // limit, so it takes the single-query path instead of splitting again.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcolorsAscomAcinIparqueDatabaseEntitiesColor(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<Color>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the leftover partial batch; this is skipped when the key count is an exact multiple
      // of the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshipcolorsAscomAcinIparqueDatabaseEntitiesColor(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`name`,`hex` FROM `colors` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key; for example, three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the IN list, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order, filling placeholders 1 through n.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("id");
      // Without an id column in the result, rows can't be matched to keys, so the lists stay
      // empty; the finally block still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfHex = _cursor.getColumnIndexOrThrow("hex");
      while(_cursor.moveToNext()) {
        if (! _cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose id isn't a requested key are skipped. Each matching row is appended to its
          // key's list.
          final ArrayList<Color> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Color _item_1;
            _item_1 = new Color();
            _item_1.setId(_cursor.getInt(_cursorIndexOfId));
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            _item_1.setHex(_cursor.getString(_cursorIndexOfHex));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Uses the same batching, placeholder building and key matching as the color fetch, but against
  // vehicle_models with model ids as keys.
  private void __fetchRelationshipvehicleModelsAscomAcinIparqueDatabaseEntitiesVehicleModel(
      final ArrayMap<Long, ArrayList<VehicleModel>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split the keys into batches that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<Long, ArrayList<VehicleModel>> _tmpInnerMap = new ArrayMap<Long, ArrayList<VehicleModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipvehicleModelsAscomAcinIparqueDatabaseEntitiesVehicleModel(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<Long, ArrayList<VehicleModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipvehicleModelsAscomAcinIparqueDatabaseEntitiesVehicleModel(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Reads id, name and make_id, the three columns the loop below maps onto VehicleModel.
    _stringBuilder.append("SELECT `id`,`name`,`make_id` FROM `vehicle_models` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("id");
      // A result without an id column leaves every model list empty; the cursor is still closed by
      // the finally block.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMakeId = _cursor.getColumnIndexOrThrow("make_id");
      while(_cursor.moveToNext()) {
        if (! _cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Only rows whose id was requested are kept, each appended to the list shared by all
          // vehicles with that model_id.
          final ArrayList<VehicleModel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final VehicleModel _item_1;
            _item_1 = new VehicleModel();
            _item_1.setId(_cursor.getInt(_cursorIndexOfId));
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            // make_id is stored as a plain id; the make itself is not loaded here.
            _item_1.setMakeId(_cursor.getInt(_cursorIndexOfMakeId));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
