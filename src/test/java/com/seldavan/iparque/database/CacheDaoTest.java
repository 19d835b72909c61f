/*
 * Tests the cache-date DAO of the Room database with Joda's clock frozen, so expiry is decided
 * against a known instant and not the real time. Each test gets an empty in-memory database that
 * allows main-thread queries, so the DAO is called directly. Cities and per-entity map streets are
 * marked cached and checked for expiry before and after the clock moves one day. One test also
 * opens the on-disk database through getInstance on a background thread.
 */
package com.seldavan.iparque.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.room.Room;

import com.seldavan.iparque.database.dao.CacheDao;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.database.entities.Street;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {
    /**
     * The frozen instant. setUp installs it as Joda's current time, so every cache mark a test
     * writes equals it.
     */
    private static final long NOW = new DateTime(2024, 3, 1, 10, 0).getMillis();

    private AppDatabase db;
    private CacheDao cache;

    @Before
    public void setUp() {
        // The clock is frozen before anything is built, so marks written during the test are
        // stamped with NOW.
        DateTimeUtils.setCurrentMillisFixed(NOW);
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        cache = db.cacheDao();
    }

    @After
    public void tearDown() {
        db.close();
        // Joda's clock is global and static. A frozen clock left behind would change the results
        // of later tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void getInstanceOpensTheAppDatabaseFile() throws Exception {
        // BaseApplication.onCreate's call; Room refuses queries on the main thread.
        ExecutorService background = Executors.newSingleThreadExecutor();
        // get blocks until the task ends and rethrows any failure in it, so a database file that
        // cannot be opened fails the test here.
        boolean expired = background.submit(() -> {
            CacheDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cacheDao();
            dao.citiesCached();
            return dao.citiesExpired();
        }).get();
        background.shutdown();
        // The cities were just marked at NOW, so they are not expired.
        assertFalse(expired);
        // Reading the name runs no query, so the main thread is allowed here.
        assertEquals("iparque-mobile-db", AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getDatabaseName());
    }

    @Test
    public void citiesExpireADayAfterTheyAreCached() {
        // With no mark stored, the cities count as expired.
        assertTrue(cache.citiesExpired());
        cache.citiesCached();
        assertFalse(cache.citiesExpired());
        // Cached at NOW and checked at NOW plus exactly one day, the cities are expired, so a full
        // day already counts.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(NOW).plusDays(1).getMillis());
        assertTrue(cache.citiesExpired());
    }

    @Test
    public void mapStreetsAreMarkedPerEntity() {
        addStreet(7);
        // A street with no mark counts as expired, and its date reads back as 0 epoch millis.
        assertTrue(cache.mapStreetsExpired(7));
        assertEquals(0, cache.mapStreetsCacheDate(7).getMillis());

        cache.mapStreetsCached(7);
        assertFalse(cache.mapStreetsExpired(7));
        assertEquals(NOW, cache.mapStreetsCacheDate(7).getMillis());
        // Another entity's streets were never fetched: the server must send them all.
        assertTrue(cache.mapStreetsExpired(8));
        assertEquals(0, cache.mapStreetsCacheDate(8).getMillis());

        DateTimeUtils.setCurrentMillisFixed(new DateTime(NOW).plusDays(1).getMillis());
        assertTrue(cache.mapStreetsExpired(7));
        // Expiry does not clear the stored date: a day later it still reads NOW.
        assertEquals(NOW, cache.mapStreetsCacheDate(7).getMillis());
    }

    @Test
    public void replacingTheEntitiesDropsTheMapStreetsDate() {
        addStreet(7);
        cache.mapStreetsCached(7);
        // EntityEventPublisher.cacheEntitiesAndCities: the foreign keys delete the streets too.
        db.entityDao().deleteAll();
        // Marking the entities as cached after deleting them leaves the map-streets date at 0 for
        // entity 7.
        cache.entitiesCached();
        assertEquals(0, cache.mapStreetsCacheDate(7).getMillis());
    }

    /**
     * Inserts an entity and then one street under it, because a street refers to its entity.
     */
    private void addStreet(int entityId) {
        Entity entity = new Entity();
        entity.setId(entityId);
        db.entityDao().insertOrUpdate(Collections.singletonList(entity));
        Street street = new Street();
        street.setEntityId(entityId);
        db.streetDao().insertOrIgnore(street);
    }
}
