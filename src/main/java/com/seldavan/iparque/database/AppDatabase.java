/*
 * Room database for the app's local data. The @Database annotation lists thirteen entity tables,
 * and Room generates the implementation of each abstract DAO accessor. getInstance lazily builds
 * one process-wide instance stored in the file iparque-mobile-db and is synchronized, so
 * concurrent first calls cannot create two. Callers obtain every DAO from that instance. Schema
 * version 3 with destructive fallback means that a version change with no registered migration
 * drops and recreates the tables instead of failing.
 */
package com.seldavan.iparque.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.seldavan.iparque.database.dao.CacheDao;
import com.seldavan.iparque.database.dao.CityDao;
import com.seldavan.iparque.database.dao.ColorDao;
import com.seldavan.iparque.database.dao.EntityDao;
import com.seldavan.iparque.database.dao.PeriodParkingNotificationDao;
import com.seldavan.iparque.database.dao.StartStopParkingNotificationDao;
import com.seldavan.iparque.database.dao.StreetDao;
import com.seldavan.iparque.database.dao.StreetPathDao;
import com.seldavan.iparque.database.dao.TransactionDao;
import com.seldavan.iparque.database.dao.VehicleDao;
import com.seldavan.iparque.database.dao.VehicleMakeDao;
import com.seldavan.iparque.database.dao.VehicleModelDao;
import com.seldavan.iparque.database.dao.ZoneDao;
import com.seldavan.iparque.database.entities.Cache;
import com.seldavan.iparque.database.entities.City;
import com.seldavan.iparque.database.entities.Color;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.database.entities.PeriodParkingNotification;
import com.seldavan.iparque.database.entities.StartStopParkingNotification;
import com.seldavan.iparque.database.entities.Street;
import com.seldavan.iparque.database.entities.StreetPath;
import com.seldavan.iparque.database.entities.Transaction;
import com.seldavan.iparque.database.entities.Vehicle;
import com.seldavan.iparque.database.entities.VehicleMake;
import com.seldavan.iparque.database.entities.VehicleModel;
import com.seldavan.iparque.database.entities.Zone;

/**
 * The version must be raised whenever any listed entity's schema changes. With exportSchema false,
 * no schema file is written for tracking migrations.
 */
@Database(entities = {
        Cache.class,
        City.class,
        Street.class,
        Zone.class,
        Entity.class,
        Vehicle.class,
        Transaction.class,
        Color.class,
        PeriodParkingNotification.class,
        StartStopParkingNotification.class,
        VehicleMake.class,
        VehicleModel.class,
        StreetPath.class,
    },
    version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Written only inside the synchronized getInstance and never reset once built.
    private static AppDatabase instance;

    public abstract CacheDao cacheDao();
    public abstract CityDao cityDao();
    public abstract StreetDao streetDao();
    public abstract ZoneDao zoneDao();
    public abstract EntityDao entityDao();
    public abstract VehicleDao vehicleDao();
    public abstract TransactionDao transactionDao();
    public abstract ColorDao colorDao();
    public abstract PeriodParkingNotificationDao periodParkingNotificationDao();
    public abstract StartStopParkingNotificationDao startStopParkingNotificationDao();
    public abstract VehicleMakeDao vehicleMakeDao();
    public abstract VehicleModelDao vehicleModelDao();
    public abstract StreetPathDao streetPathDao();

    // Uses the application context so the singleton never holds an Activity passed in by a caller.
    // Room is not told to allow main-thread queries, so by default DAO queries must run off the
    // main thread.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // With destructive fallback, moving from an older schema version without a migration
            // wipes every stored row in all thirteen tables.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "iparque-mobile-db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
