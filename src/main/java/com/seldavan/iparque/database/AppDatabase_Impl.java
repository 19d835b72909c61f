/*
 * Defines the SQLite schema behind AppDatabase and hands out one DAO of each kind.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates or drops the thirteen app
 * tables. The delegate also turns on foreign keys each time a connection opens, and after a
 * migration it checks every table against the expected columns, indices and foreign keys. The DAO
 * accessors each build their implementation lazily, once per database instance, and pass this
 * database in, so all DAOs share the same open helper and invalidation tracker. clearAllTables
 * empties every table in one transaction, then checkpoints and compacts the file.
 */
package com.seldavan.iparque.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.seldavan.iparque.database.dao.CacheDao;
import com.seldavan.iparque.database.dao.CacheDao_Impl;
import com.seldavan.iparque.database.dao.CityDao;
import com.seldavan.iparque.database.dao.CityDao_Impl;
import com.seldavan.iparque.database.dao.ColorDao;
import com.seldavan.iparque.database.dao.ColorDao_Impl;
import com.seldavan.iparque.database.dao.EntityDao;
import com.seldavan.iparque.database.dao.EntityDao_Impl;
import com.seldavan.iparque.database.dao.PeriodParkingNotificationDao;
import com.seldavan.iparque.database.dao.PeriodParkingNotificationDao_Impl;
import com.seldavan.iparque.database.dao.StartStopParkingNotificationDao;
import com.seldavan.iparque.database.dao.StartStopParkingNotificationDao_Impl;
import com.seldavan.iparque.database.dao.StreetDao;
import com.seldavan.iparque.database.dao.StreetDao_Impl;
import com.seldavan.iparque.database.dao.StreetPathDao;
import com.seldavan.iparque.database.dao.StreetPathDao_Impl;
import com.seldavan.iparque.database.dao.TransactionDao;
import com.seldavan.iparque.database.dao.TransactionDao_Impl;
import com.seldavan.iparque.database.dao.VehicleDao;
import com.seldavan.iparque.database.dao.VehicleDao_Impl;
import com.seldavan.iparque.database.dao.VehicleMakeDao;
import com.seldavan.iparque.database.dao.VehicleMakeDao_Impl;
import com.seldavan.iparque.database.dao.VehicleModelDao;
import com.seldavan.iparque.database.dao.VehicleModelDao_Impl;
import com.seldavan.iparque.database.dao.ZoneDao;
import com.seldavan.iparque.database.dao.ZoneDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Unchecked and deprecation warnings are silenced for every member of the class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field stays null until its accessor first runs and is then assigned once. Being
  // volatile, a DAO built and assigned under the lock is visible to threads that read the field on
  // the accessor's lock-free fast path.
  private volatile StreetDao _streetDao;

  // Cached ZoneDao, filled on the first zoneDao() call.
  private volatile ZoneDao _zoneDao;

  // Cached CityDao, filled on the first cityDao() call.
  private volatile CityDao _cityDao;

  // Cached EntityDao, filled on the first entityDao() call.
  private volatile EntityDao _entityDao;

  // Cached StreetPathDao, filled on the first streetPathDao() call.
  private volatile StreetPathDao _streetPathDao;

  // Cached CacheDao, filled on the first cacheDao() call.
  private volatile CacheDao _cacheDao;

  // Cached VehicleDao, filled on the first vehicleDao() call.
  private volatile VehicleDao _vehicleDao;

  // Cached VehicleModelDao, filled on the first vehicleModelDao() call.
  private volatile VehicleModelDao _vehicleModelDao;

  // Cached VehicleMakeDao, filled on the first vehicleMakeDao() call.
  private volatile VehicleMakeDao _vehicleMakeDao;

  // Cached ColorDao, filled on the first colorDao() call.
  private volatile ColorDao _colorDao;

  // Cached PeriodParkingNotificationDao, filled on the first periodParkingNotificationDao() call.
  private volatile PeriodParkingNotificationDao _periodParkingNotificationDao;

  // Cached StartStopParkingNotificationDao, filled on the first startStopParkingNotificationDao()
  // call.
  private volatile StartStopParkingNotificationDao _startStopParkingNotificationDao;

  // Cached TransactionDao, filled on the first transactionDao() call.
  private volatile TransactionDao _transactionDao;

  // RoomDatabase calls this while initializing, with the builder's configuration. The returned
  // helper owns the SQLite file that every DAO below reads and writes.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the hash stored in room_master_table with the first string passed
    // after the delegate, and also accepts the second string as a match. On a fresh file it calls
    // createAllTables. When the stored version is below 5 it runs the configured migrations and
    // then validateMigration. The 5 given to the Delegate is the schema version that migrations
    // must reach.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs only when the file has no schema yet. Every statement here must describe the same
      // layout that validateMigration expects, or a migrated file and a fresh file would differ.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // streets references entities before that table is created. SQLite accepts this because
        // foreign keys are resolved when rows change, not when tables are created. ON DELETE
        // CASCADE means deleting the entities row whose id is 7 also deletes every street with
        // entity_id 7, and ON UPDATE CASCADE rewrites entity_id if that id changes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `streets` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `zone_id` INTEGER NOT NULL, `entity_id` INTEGER NOT NULL, `color` TEXT, FOREIGN KEY(`entity_id`) REFERENCES `entities`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexing the child column lets each cascade from entities find the matching streets
        // without scanning the whole table.
        _db.execSQL("CREATE  INDEX `index_streets_entity_id` ON `streets` (`entity_id`)");
        // zones cascades from entities exactly as streets does; city_alias is plain text with no
        // constraint tying it to the cities table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zones` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `city_alias` TEXT, `entity_id` INTEGER NOT NULL, FOREIGN KEY(`entity_id`) REFERENCES `entities`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_zones_entity_id` ON `zones` (`entity_id`)");
        // latitude and longitude are REAL NOT NULL and timezone is INTEGER NOT NULL;
        // validateMigration repeats these types and flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cities` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alias` TEXT, `name` TEXT, `timezone` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `entity_id` INTEGER NOT NULL, FOREIGN KEY(`entity_id`) REFERENCES `entities`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_cities_entity_id` ON `cities` (`entity_id`)");
        // entities is the parent of every cascade in this schema. Children point at its id column,
        // not the autoincrement uid, so id needs the unique index that follows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entities` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `country_id` INTEGER NOT NULL, `logo` TEXT)");
        // SQLite requires a foreign key's parent columns to be unique. Without this index, writes
        // to streets, zones, cities or street_paths would fail with a foreign key mismatch error.
        _db.execSQL("CREATE UNIQUE INDEX `index_entities_id` ON `entities` (`id`)");
        // street_paths cascades from entities only; street_id and type_id are plain integers with
        // no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `street_paths` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type_id` INTEGER NOT NULL, `street_id` INTEGER NOT NULL, `path` TEXT, `original_path` TEXT, `entity_id` INTEGER NOT NULL, FOREIGN KEY(`entity_id`) REFERENCES `entities`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_street_paths_entity_id` ON `street_paths` (`entity_id`)");
        // caches is keyed by the text code, so a second insert with the same code conflicts on the
        // primary key. Both timestamps may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `caches` (`code` TEXT NOT NULL, `cached_at` INTEGER, `expires_at` INTEGER, PRIMARY KEY(`code`))");
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. model_id and
        // color_id are plain integers and are not declared as foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicles` (`id` INTEGER NOT NULL, `license_plate` TEXT, `vin` TEXT, `purchase_date` INTEGER, `sell_date` INTEGER, `model_id` INTEGER NOT NULL, `color_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Both columns are nullable, and SQLite treats NULLs as distinct in unique indices. For
        // example, two rows with the same license_plate and a null vin do not conflict.
        _db.execSQL("CREATE UNIQUE INDEX `index_vehicles_license_plate_vin` ON `vehicles` (`license_plate`, `vin`)");
        // vehicle_models stores make_id as a plain integer, with no foreign key to vehicle_makes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_models` (`id` INTEGER NOT NULL, `name` TEXT, `make_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_makes` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // colors keeps a name and a hex text value per id, with no other constraints.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `colors` (`id` INTEGER NOT NULL, `name` TEXT, `hex` TEXT, PRIMARY KEY(`id`))");
        // id is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, so inserting a null id lets
        // SQLite assign the next value. validateMigration mirrors this with a notNull flag of
        // false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `period_parking_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parkingId` INTEGER NOT NULL, `entityId` INTEGER NOT NULL, `parkingStartingDate` INTEGER, `parkingEndingDate` INTEGER, `notificationId` INTEGER NOT NULL, `scheduledAlarmId` INTEGER NOT NULL, `startAlarmId` INTEGER NOT NULL, `closeToEndAlarmId` INTEGER NOT NULL, `finishAlarmId` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
        // The index name and its seven-column list must match, in order, the Index entry built in
        // validateMigration.
        _db.execSQL("CREATE UNIQUE INDEX `index_period_parking_notifications_id_parkingId_notificationId_scheduledAlarmId_startAlarmId_closeToEndAlarmId_finishAlarmId` ON `period_parking_notifications` (`id`, `parkingId`, `notificationId`, `scheduledAlarmId`, `startAlarmId`, `closeToEndAlarmId`, `finishAlarmId`)");
        // Same pattern as period_parking_notifications: a nullable autoincrement id, with a single
        // starting date and no alarm columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `start_stop_parking_notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parkingId` INTEGER NOT NULL, `entityId` INTEGER NOT NULL, `parkingStartingDate` INTEGER, `notificationId` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_start_stop_parking_notifications_id_parkingId_notificationId` ON `start_stop_parking_notifications` (`id`, `parkingId`, `notificationId`)");
        // The table name is quoted because TRANSACTION is an SQL keyword; every statement in this
        // class that names it uses backticks. The unique index that follows rejects a second row
        // with the same token and entity_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `code` TEXT, `amount` INTEGER NOT NULL, `payment_id` INTEGER NOT NULL, `start_date` INTEGER, `end_date` INTEGER, `status` INTEGER NOT NULL, `operation_type` INTEGER NOT NULL, `entity_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_transaction_token_entity_id` ON `transaction` (`token`, `entity_id`)");
        // room_master_table holds the schema hash that RoomOpenHelper checks on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row for this fixed id. The stored hash must stay equal
        // to the first hash argument passed to RoomOpenHelper, or the next open fails its identity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7601325185bb5af39f177f9f733b3dcf\")");
      }

      // Room calls this when it falls back to rebuilding the schema destructively. It drops the
      // thirteen app tables but not room_master_table, which createAllTables overwrites
      // afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `streets`");
        _db.execSQL("DROP TABLE IF EXISTS `zones`");
        _db.execSQL("DROP TABLE IF EXISTS `cities`");
        _db.execSQL("DROP TABLE IF EXISTS `entities`");
        _db.execSQL("DROP TABLE IF EXISTS `street_paths`");
        _db.execSQL("DROP TABLE IF EXISTS `caches`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicles`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicle_models`");
        _db.execSQL("DROP TABLE IF EXISTS `vehicle_makes`");
        _db.execSQL("DROP TABLE IF EXISTS `colors`");
        _db.execSQL("DROP TABLE IF EXISTS `period_parking_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `start_stop_parking_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `transaction`");
      }

      // Runs after createAllTables on a brand-new file and forwards to the callbacks registered on
      // the database, in list order. A null list means none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened. It stores the connection in the base class's
      // mDatabase, then enables foreign keys and sets up invalidation tracking before any
      // registered callback runs.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite starts every connection with foreign key enforcement off. Without this line, each
        // CASCADE declared above would be ignored, so it must run on every open, not only on
        // create.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so writes to the tracked tables
        // can be reported to observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so anything they write already sees foreign keys enforced and
        // changes tracked.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations bring an older file up to version 5. For each table it builds the
      // expected TableInfo and compares it with TableInfo.read, which reads the live schema from
      // the file. The tables are checked in order and the first difference throws
      // IllegalStateException with both layouts, so later tables are not checked and the open
      // fails.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, declared type, NOT NULL flag and position in the primary key,
        // where 0 means not part of it. uid is (true, 1): NOT NULL and first key column, matching
        // INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsStreets = new HashMap<String, TableInfo.Column>(6);
        _columnsStreets.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsStreets.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsStreets.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStreets.put("zone_id", new TableInfo.Column("zone_id", "INTEGER", true, 0));
        _columnsStreets.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0));
        _columnsStreets.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStreets = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns. Each must equal the FOREIGN KEY clause of streets.
        _foreignKeysStreets.add(new TableInfo.ForeignKey("entities", "CASCADE", "CASCADE", Arrays.asList("entity_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesStreets = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and column list; false matches the plain CREATE
        // INDEX for streets.
        _indicesStreets.add(new TableInfo.Index("index_streets_entity_id", false, Arrays.asList("entity_id")));
        final TableInfo _infoStreets = new TableInfo("streets", _columnsStreets, _foreignKeysStreets, _indicesStreets);
        // The equals below compares the whole layout: columns, foreign keys and indices together.
        final TableInfo _existingStreets = TableInfo.read(_db, "streets");
        if (! _infoStreets.equals(_existingStreets)) {
          throw new IllegalStateException("Migration didn't properly handle streets(com.seldavan.iparque.database.entities.Street).\n"
                  + " Expected:\n" + _infoStreets + "\n"
                  + " Found:\n" + _existingStreets);
        }
        // zones has five columns and the same entities foreign key and entity_id index as streets.
        final HashMap<String, TableInfo.Column> _columnsZones = new HashMap<String, TableInfo.Column>(5);
        _columnsZones.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsZones.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsZones.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsZones.put("city_alias", new TableInfo.Column("city_alias", "TEXT", false, 0));
        _columnsZones.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZones = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZones.add(new TableInfo.ForeignKey("entities", "CASCADE", "CASCADE", Arrays.asList("entity_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesZones = new HashSet<TableInfo.Index>(1);
        _indicesZones.add(new TableInfo.Index("index_zones_entity_id", false, Arrays.asList("entity_id")));
        final TableInfo _infoZones = new TableInfo("zones", _columnsZones, _foreignKeysZones, _indicesZones);
        final TableInfo _existingZones = TableInfo.read(_db, "zones");
        if (! _infoZones.equals(_existingZones)) {
          throw new IllegalStateException("Migration didn't properly handle zones(com.seldavan.iparque.database.entities.Zone).\n"
                  + " Expected:\n" + _infoZones + "\n"
                  + " Found:\n" + _existingZones);
        }
        // cities has seven columns. latitude and longitude must read back as REAL, and timezone as
        // INTEGER, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCities = new HashMap<String, TableInfo.Column>(7);
        _columnsCities.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsCities.put("alias", new TableInfo.Column("alias", "TEXT", false, 0));
        _columnsCities.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCities.put("timezone", new TableInfo.Column("timezone", "INTEGER", true, 0));
        _columnsCities.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsCities.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsCities.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCities = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCities.add(new TableInfo.ForeignKey("entities", "CASCADE", "CASCADE", Arrays.asList("entity_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCities = new HashSet<TableInfo.Index>(1);
        _indicesCities.add(new TableInfo.Index("index_cities_entity_id", false, Arrays.asList("entity_id")));
        final TableInfo _infoCities = new TableInfo("cities", _columnsCities, _foreignKeysCities, _indicesCities);
        final TableInfo _existingCities = TableInfo.read(_db, "cities");
        if (! _infoCities.equals(_existingCities)) {
          throw new IllegalStateException("Migration didn't properly handle cities(com.seldavan.iparque.database.entities.City).\n"
                  + " Expected:\n" + _infoCities + "\n"
                  + " Found:\n" + _existingCities);
        }
        // entities declares no foreign keys, but an empty set is still built because equals
        // compares the foreign keys too.
        final HashMap<String, TableInfo.Column> _columnsEntities = new HashMap<String, TableInfo.Column>(6);
        _columnsEntities.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsEntities.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsEntities.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsEntities.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEntities.put("country_id", new TableInfo.Column("country_id", "INTEGER", true, 0));
        _columnsEntities.put("logo", new TableInfo.Column("logo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntities = new HashSet<TableInfo.Index>(1);
        // The unique flag is true here, matching CREATE UNIQUE INDEX, which the children's foreign
        // keys depend on.
        _indicesEntities.add(new TableInfo.Index("index_entities_id", true, Arrays.asList("id")));
        final TableInfo _infoEntities = new TableInfo("entities", _columnsEntities, _foreignKeysEntities, _indicesEntities);
        final TableInfo _existingEntities = TableInfo.read(_db, "entities");
        if (! _infoEntities.equals(_existingEntities)) {
          throw new IllegalStateException("Migration didn't properly handle entities(com.seldavan.iparque.database.entities.Entity).\n"
                  + " Expected:\n" + _infoEntities + "\n"
                  + " Found:\n" + _existingEntities);
        }
        // street_paths has six columns, with one foreign key and one index on entity_id.
        final HashMap<String, TableInfo.Column> _columnsStreetPaths = new HashMap<String, TableInfo.Column>(6);
        _columnsStreetPaths.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsStreetPaths.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0));
        _columnsStreetPaths.put("street_id", new TableInfo.Column("street_id", "INTEGER", true, 0));
        _columnsStreetPaths.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsStreetPaths.put("original_path", new TableInfo.Column("original_path", "TEXT", false, 0));
        _columnsStreetPaths.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStreetPaths = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysStreetPaths.add(new TableInfo.ForeignKey("entities", "CASCADE", "CASCADE", Arrays.asList("entity_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesStreetPaths = new HashSet<TableInfo.Index>(1);
        _indicesStreetPaths.add(new TableInfo.Index("index_street_paths_entity_id", false, Arrays.asList("entity_id")));
        final TableInfo _infoStreetPaths = new TableInfo("street_paths", _columnsStreetPaths, _foreignKeysStreetPaths, _indicesStreetPaths);
        final TableInfo _existingStreetPaths = TableInfo.read(_db, "street_paths");
        if (! _infoStreetPaths.equals(_existingStreetPaths)) {
          throw new IllegalStateException("Migration didn't properly handle street_paths(com.seldavan.iparque.database.entities.StreetPath).\n"
                  + " Expected:\n" + _infoStreetPaths + "\n"
                  + " Found:\n" + _existingStreetPaths);
        }
        // code is (true, 1): a NOT NULL text primary key. caches has no indices or foreign keys,
        // so both sets stay empty.
        final HashMap<String, TableInfo.Column> _columnsCaches = new HashMap<String, TableInfo.Column>(3);
        _columnsCaches.put("code", new TableInfo.Column("code", "TEXT", true, 1));
        _columnsCaches.put("cached_at", new TableInfo.Column("cached_at", "INTEGER", false, 0));
        _columnsCaches.put("expires_at", new TableInfo.Column("expires_at", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCaches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCaches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCaches = new TableInfo("caches", _columnsCaches, _foreignKeysCaches, _indicesCaches);
        final TableInfo _existingCaches = TableInfo.read(_db, "caches");
        if (! _infoCaches.equals(_existingCaches)) {
          throw new IllegalStateException("Migration didn't properly handle caches(com.seldavan.iparque.database.entities.Cache).\n"
                  + " Expected:\n" + _infoCaches + "\n"
                  + " Found:\n" + _existingCaches);
        }
        // vehicles declares id NOT NULL explicitly, hence true. The unique index lists
        // license_plate before vin, and that order must match the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsVehicles = new HashMap<String, TableInfo.Column>(7);
        _columnsVehicles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVehicles.put("license_plate", new TableInfo.Column("license_plate", "TEXT", false, 0));
        _columnsVehicles.put("vin", new TableInfo.Column("vin", "TEXT", false, 0));
        _columnsVehicles.put("purchase_date", new TableInfo.Column("purchase_date", "INTEGER", false, 0));
        _columnsVehicles.put("sell_date", new TableInfo.Column("sell_date", "INTEGER", false, 0));
        _columnsVehicles.put("model_id", new TableInfo.Column("model_id", "INTEGER", true, 0));
        _columnsVehicles.put("color_id", new TableInfo.Column("color_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicles = new HashSet<TableInfo.Index>(1);
        _indicesVehicles.add(new TableInfo.Index("index_vehicles_license_plate_vin", true, Arrays.asList("license_plate", "vin")));
        final TableInfo _infoVehicles = new TableInfo("vehicles", _columnsVehicles, _foreignKeysVehicles, _indicesVehicles);
        final TableInfo _existingVehicles = TableInfo.read(_db, "vehicles");
        if (! _infoVehicles.equals(_existingVehicles)) {
          throw new IllegalStateException("Migration didn't properly handle vehicles(com.seldavan.iparque.database.entities.Vehicle).\n"
                  + " Expected:\n" + _infoVehicles + "\n"
                  + " Found:\n" + _existingVehicles);
        }
        // vehicle_models has three columns and no declared foreign key or index.
        final HashMap<String, TableInfo.Column> _columnsVehicleModels = new HashMap<String, TableInfo.Column>(3);
        _columnsVehicleModels.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVehicleModels.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVehicleModels.put("make_id", new TableInfo.Column("make_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleModels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleModels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleModels = new TableInfo("vehicle_models", _columnsVehicleModels, _foreignKeysVehicleModels, _indicesVehicleModels);
        final TableInfo _existingVehicleModels = TableInfo.read(_db, "vehicle_models");
        if (! _infoVehicleModels.equals(_existingVehicleModels)) {
          throw new IllegalStateException("Migration didn't properly handle vehicle_models(com.seldavan.iparque.database.entities.VehicleModel).\n"
                  + " Expected:\n" + _infoVehicleModels + "\n"
                  + " Found:\n" + _existingVehicleModels);
        }
        // vehicle_makes is the smallest table, with only id and name.
        final HashMap<String, TableInfo.Column> _columnsVehicleMakes = new HashMap<String, TableInfo.Column>(2);
        _columnsVehicleMakes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVehicleMakes.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleMakes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleMakes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleMakes = new TableInfo("vehicle_makes", _columnsVehicleMakes, _foreignKeysVehicleMakes, _indicesVehicleMakes);
        final TableInfo _existingVehicleMakes = TableInfo.read(_db, "vehicle_makes");
        if (! _infoVehicleMakes.equals(_existingVehicleMakes)) {
          throw new IllegalStateException("Migration didn't properly handle vehicle_makes(com.seldavan.iparque.database.entities.VehicleMake).\n"
                  + " Expected:\n" + _infoVehicleMakes + "\n"
                  + " Found:\n" + _existingVehicleMakes);
        }
        // colors is checked the same way, with three columns and empty key and index sets.
        final HashMap<String, TableInfo.Column> _columnsColors = new HashMap<String, TableInfo.Column>(3);
        _columnsColors.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsColors.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsColors.put("hex", new TableInfo.Column("hex", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColors = new TableInfo("colors", _columnsColors, _foreignKeysColors, _indicesColors);
        final TableInfo _existingColors = TableInfo.read(_db, "colors");
        if (! _infoColors.equals(_existingColors)) {
          throw new IllegalStateException("Migration didn't properly handle colors(com.seldavan.iparque.database.entities.Color).\n"
                  + " Expected:\n" + _infoColors + "\n"
                  + " Found:\n" + _existingColors);
        }
        // period_parking_notifications expects eleven columns.
        final HashMap<String, TableInfo.Column> _columnsPeriodParkingNotifications = new HashMap<String, TableInfo.Column>(11);
        // id is (false, 1): it is the primary key but declared without NOT NULL, unlike uid in
        // streets, which is (true, 1).
        _columnsPeriodParkingNotifications.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPeriodParkingNotifications.put("parkingId", new TableInfo.Column("parkingId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("parkingStartingDate", new TableInfo.Column("parkingStartingDate", "INTEGER", false, 0));
        _columnsPeriodParkingNotifications.put("parkingEndingDate", new TableInfo.Column("parkingEndingDate", "INTEGER", false, 0));
        _columnsPeriodParkingNotifications.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("scheduledAlarmId", new TableInfo.Column("scheduledAlarmId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("startAlarmId", new TableInfo.Column("startAlarmId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("closeToEndAlarmId", new TableInfo.Column("closeToEndAlarmId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("finishAlarmId", new TableInfo.Column("finishAlarmId", "INTEGER", true, 0));
        _columnsPeriodParkingNotifications.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeriodParkingNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeriodParkingNotifications = new HashSet<TableInfo.Index>(1);
        // The seven indexed columns must appear in the same order as in the CREATE UNIQUE INDEX
        // statement.
        _indicesPeriodParkingNotifications.add(new TableInfo.Index("index_period_parking_notifications_id_parkingId_notificationId_scheduledAlarmId_startAlarmId_closeToEndAlarmId_finishAlarmId", true, Arrays.asList("id", "parkingId", "notificationId", "scheduledAlarmId", "startAlarmId", "closeToEndAlarmId", "finishAlarmId")));
        final TableInfo _infoPeriodParkingNotifications = new TableInfo("period_parking_notifications", _columnsPeriodParkingNotifications, _foreignKeysPeriodParkingNotifications, _indicesPeriodParkingNotifications);
        final TableInfo _existingPeriodParkingNotifications = TableInfo.read(_db, "period_parking_notifications");
        if (! _infoPeriodParkingNotifications.equals(_existingPeriodParkingNotifications)) {
          throw new IllegalStateException("Migration didn't properly handle period_parking_notifications(com.seldavan.iparque.database.entities.PeriodParkingNotification).\n"
                  + " Expected:\n" + _infoPeriodParkingNotifications + "\n"
                  + " Found:\n" + _existingPeriodParkingNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsStartStopParkingNotifications = new HashMap<String, TableInfo.Column>(6);
        // As in period_parking_notifications, the nullable autoincrement id is expected as (false,
        // 1).
        _columnsStartStopParkingNotifications.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStartStopParkingNotifications.put("parkingId", new TableInfo.Column("parkingId", "INTEGER", true, 0));
        _columnsStartStopParkingNotifications.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 0));
        _columnsStartStopParkingNotifications.put("parkingStartingDate", new TableInfo.Column("parkingStartingDate", "INTEGER", false, 0));
        _columnsStartStopParkingNotifications.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0));
        _columnsStartStopParkingNotifications.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStartStopParkingNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStartStopParkingNotifications = new HashSet<TableInfo.Index>(1);
        _indicesStartStopParkingNotifications.add(new TableInfo.Index("index_start_stop_parking_notifications_id_parkingId_notificationId", true, Arrays.asList("id", "parkingId", "notificationId")));
        final TableInfo _infoStartStopParkingNotifications = new TableInfo("start_stop_parking_notifications", _columnsStartStopParkingNotifications, _foreignKeysStartStopParkingNotifications, _indicesStartStopParkingNotifications);
        final TableInfo _existingStartStopParkingNotifications = TableInfo.read(_db, "start_stop_parking_notifications");
        if (! _infoStartStopParkingNotifications.equals(_existingStartStopParkingNotifications)) {
          throw new IllegalStateException("Migration didn't properly handle start_stop_parking_notifications(com.seldavan.iparque.database.entities.StartStopParkingNotification).\n"
                  + " Expected:\n" + _infoStartStopParkingNotifications + "\n"
                  + " Found:\n" + _existingStartStopParkingNotifications);
        }
        // transaction expects eleven columns. Its name is passed to TableInfo and TableInfo.read
        // as an ordinary string, with no quoting.
        final HashMap<String, TableInfo.Column> _columnsTransaction = new HashMap<String, TableInfo.Column>(11);
        _columnsTransaction.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTransaction.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsTransaction.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTransaction.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsTransaction.put("payment_id", new TableInfo.Column("payment_id", "INTEGER", true, 0));
        _columnsTransaction.put("start_date", new TableInfo.Column("start_date", "INTEGER", false, 0));
        _columnsTransaction.put("end_date", new TableInfo.Column("end_date", "INTEGER", false, 0));
        _columnsTransaction.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTransaction.put("operation_type", new TableInfo.Column("operation_type", "INTEGER", true, 0));
        _columnsTransaction.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0));
        _columnsTransaction.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransaction = new HashSet<TableInfo.Index>(1);
        _indicesTransaction.add(new TableInfo.Index("index_transaction_token_entity_id", true, Arrays.asList("token", "entity_id")));
        final TableInfo _infoTransaction = new TableInfo("transaction", _columnsTransaction, _foreignKeysTransaction, _indicesTransaction);
        final TableInfo _existingTransaction = TableInfo.read(_db, "transaction");
        if (! _infoTransaction.equals(_existingTransaction)) {
          throw new IllegalStateException("Migration didn't properly handle transaction(com.seldavan.iparque.database.entities.Transaction).\n"
                  + " Expected:\n" + _infoTransaction + "\n"
                  + " Found:\n" + _existingTransaction);
        }
      }
    }, "7601325185bb5af39f177f9f733b3dcf", "bcc80eacfcff9165e8ee23b5baec0f5f");
    // The builder takes the context and file name from the Room configuration and installs the
    // RoomOpenHelper as the callback that creates, migrates and opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so it decides which SQLite implementation
    // backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers every table that observed queries may read. A query on a table left out of this list
  // would never be refreshed after writes, and each name must match its CREATE TABLE name exactly.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "streets","zones","cities","entities","street_paths","caches","vehicles","vehicle_models","vehicle_makes","colors","period_parking_notifications","start_stop_parking_notifications","transaction");
  }

  // Empties every app table without dropping any. The schema and room_master_table stay, so the
  // hash check still passes on the next open.
  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the database was built to allow main-thread
    // queries; deleting everything and vacuuming can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From API 21 on, foreign key checks are deferred to commit; on older devices they are
    // switched off for the duration instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // SQLite ignores changes to foreign_keys inside a transaction, so on older devices
        // enforcement is turned off before the transaction begins.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys resets at the end of every transaction, so it has to be set after
        // beginTransaction. It postpones constraint checks until commit, by which point every
        // table is empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Delete order is free because checks are deferred or disabled. Where foreign keys stay on,
      // deleting entities also cascades into the child tables, which these statements clear
      // anyway.
      _db.execSQL("DELETE FROM `streets`");
      _db.execSQL("DELETE FROM `zones`");
      _db.execSQL("DELETE FROM `cities`");
      _db.execSQL("DELETE FROM `entities`");
      _db.execSQL("DELETE FROM `street_paths`");
      _db.execSQL("DELETE FROM `caches`");
      _db.execSQL("DELETE FROM `vehicles`");
      _db.execSQL("DELETE FROM `vehicle_models`");
      _db.execSQL("DELETE FROM `vehicle_makes`");
      _db.execSQL("DELETE FROM `colors`");
      _db.execSQL("DELETE FROM `period_parking_notifications`");
      _db.execSQL("DELETE FROM `start_stop_parking_notifications`");
      _db.execSQL("DELETE FROM `transaction`");
      // This only marks success. If any DELETE throws, endTransaction rolls everything back, so no
      // table is left half-cleared.
      super.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful was reached, otherwise rolls back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Runs in finally, so older devices get enforcement back even when a DELETE failed.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full checkpoint, so when write-ahead logging is in use the deletions reach the
      // main file before VACUUM. The returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside an open transaction, so it is skipped when the caller still holds an
      // outer transaction. Otherwise it rebuilds the file and reclaims the space freed by the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns an existing DAO with no
  // synchronization. Otherwise the lock on this database serializes creation, and the second null
  // check stops two threads that both saw null from building two instances. The result is never
  // null, because the locked block assigns the field before returning it.
  @Override
  public StreetDao streetDao() {
    if (_streetDao != null) {
      return _streetDao;
    } else {
      synchronized(this) {
        if(_streetDao == null) {
          _streetDao = new StreetDao_Impl(this);
        }
        return _streetDao;
      }
    }
  }

  // Same once-only creation as streetDao, backed by _zoneDao.
  @Override
  public ZoneDao zoneDao() {
    if (_zoneDao != null) {
      return _zoneDao;
    } else {
      synchronized(this) {
        if(_zoneDao == null) {
          _zoneDao = new ZoneDao_Impl(this);
        }
        return _zoneDao;
      }
    }
  }

  // Same once-only creation, backed by _cityDao.
  @Override
  public CityDao cityDao() {
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
        return _cityDao;
      }
    }
  }

  // Same once-only creation, backed by _entityDao; the DAO receives this database for its queries.
  @Override
  public EntityDao entityDao() {
    if (_entityDao != null) {
      return _entityDao;
    } else {
      synchronized(this) {
        if(_entityDao == null) {
          _entityDao = new EntityDao_Impl(this);
        }
        return _entityDao;
      }
    }
  }

  // Same once-only creation, backed by _streetPathDao.
  @Override
  public StreetPathDao streetPathDao() {
    if (_streetPathDao != null) {
      return _streetPathDao;
    } else {
      synchronized(this) {
        if(_streetPathDao == null) {
          _streetPathDao = new StreetPathDao_Impl(this);
        }
        return _streetPathDao;
      }
    }
  }

  // Same once-only creation, backed by _cacheDao.
  @Override
  public CacheDao cacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  // Same once-only creation, backed by _vehicleDao. Every accessor locks on this same object, so
  // first calls to different accessors briefly wait on one another.
  @Override
  public VehicleDao vehicleDao() {
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDao_Impl(this);
        }
        return _vehicleDao;
      }
    }
  }

  // Same once-only creation, backed by _vehicleModelDao.
  @Override
  public VehicleModelDao vehicleModelDao() {
    if (_vehicleModelDao != null) {
      return _vehicleModelDao;
    } else {
      synchronized(this) {
        if(_vehicleModelDao == null) {
          _vehicleModelDao = new VehicleModelDao_Impl(this);
        }
        return _vehicleModelDao;
      }
    }
  }

  // Same once-only creation, backed by _vehicleMakeDao.
  @Override
  public VehicleMakeDao vehicleMakeDao() {
    if (_vehicleMakeDao != null) {
      return _vehicleMakeDao;
    } else {
      synchronized(this) {
        if(_vehicleMakeDao == null) {
          _vehicleMakeDao = new VehicleMakeDao_Impl(this);
        }
        return _vehicleMakeDao;
      }
    }
  }

  // Same once-only creation, backed by _colorDao.
  @Override
  public ColorDao colorDao() {
    if (_colorDao != null) {
      return _colorDao;
    } else {
      synchronized(this) {
        if(_colorDao == null) {
          _colorDao = new ColorDao_Impl(this);
        }
        return _colorDao;
      }
    }
  }

  // Same once-only creation, backed by _periodParkingNotificationDao.
  @Override
  public PeriodParkingNotificationDao periodParkingNotificationDao() {
    if (_periodParkingNotificationDao != null) {
      return _periodParkingNotificationDao;
    } else {
      synchronized(this) {
        if(_periodParkingNotificationDao == null) {
          _periodParkingNotificationDao = new PeriodParkingNotificationDao_Impl(this);
        }
        return _periodParkingNotificationDao;
      }
    }
  }

  // Same once-only creation, backed by _startStopParkingNotificationDao.
  @Override
  public StartStopParkingNotificationDao startStopParkingNotificationDao() {
    if (_startStopParkingNotificationDao != null) {
      return _startStopParkingNotificationDao;
    } else {
      synchronized(this) {
        if(_startStopParkingNotificationDao == null) {
          _startStopParkingNotificationDao = new StartStopParkingNotificationDao_Impl(this);
        }
        return _startStopParkingNotificationDao;
      }
    }
  }

  // Same once-only creation, backed by _transactionDao; later calls return the cached instance
  // without locking.
  @Override
  public TransactionDao transactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new TransactionDao_Impl(this);
        }
        return _transactionDao;
      }
    }
  }
}
