/*
 * Checks the street query behind the map on a small fixture built in setUp on a fresh in-memory
 * database. The fixture has two entities, each with a city aliased lx and a zone 10 in it, a zone
 * 11 for entity 1 naming an alias with no city row, and three streets. getMapStreetData joins
 * street, zone and city and returns only rows of the given entity. Per-entity deletes and the
 * deletion of all entities are checked against the same data.
 */
package com.seldavan.iparque.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.room.Room;

import com.seldavan.iparque.database.dao.StreetDao;
import com.seldavan.iparque.database.entities.City;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.database.entities.Street;
import com.seldavan.iparque.database.entities.Zone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The map's cached streets: each street with its zone and the zone's city, all of one entity.
 */
@RunWith(RobolectricTestRunner.class)
public class StreetDaoTest {
    private AppDatabase db;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        // Entities come first, because cities, zones and streets refer to them.
        db.entityDao().insertOrUpdate(Arrays.asList(entity(1), entity(2)));
        // The same city alias and zone id under two entities.
        for (int entityId = 1; entityId <= 2; entityId++) {
            db.cityDao().insertOrIgnore(city(entityId, "lx", "Lisboa " + entityId));
            db.zoneDao().insertOrIgnore(zone(entityId, 10, "lx"));
        }
        // Zone 11 names a city alias for which no city row is inserted.
        db.zoneDao().insertOrIgnore(zone(1, 11, "porto"));
        // Entity 1 gets street 100 in zone 10 and street 101 in zone 11. Entity 2 gets street 200
        // in zone 10.
        db.streetDao().insertOrIgnore(street(1, 100, 10), street(1, 101, 11), street(2, 200, 10));
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void streetsComeWithTheirZoneAndCityOfTheSameEntity() {
        // Zone 10 and alias lx exist under both entities. The city name ending in 1 shows that the
        // join matched on the entity too.
        List<StreetDao.MapStreetData> data = db.streetDao().getMapStreetData(1);
        // Street 101's zone has no city cached, so it is left out.
        assertEquals(1, data.size());
        StreetDao.MapStreetData row = data.get(0);
        assertEquals(100, row.streetId);
        assertEquals(10, row.zoneId);
        assertEquals("lx", row.cityAlias);
        assertEquals("Lisboa 1", row.cityName);
        // The timezone is the 1 that every city from the factory gets.
        assertEquals(1, row.cityTimezone);
    }

    @Test
    public void deletingOneEntityKeepsTheOthers() {
        // Removes entity 2's cities, zones and streets while entity 1's rows stay.
        db.cityDao().deleteAllFromEntity(2);
        db.zoneDao().deleteAllFromEntity(2);
        db.streetDao().deleteAllFromEntity(2);
        assertTrue(db.streetDao().getMapStreetData(2).isEmpty());
        // Entity 1 still yields its single street row and its single city.
        assertEquals(1, db.streetDao().getMapStreetData(1).size());
        assertEquals(1, db.cityDao().getAllFromEntity(1).size());

        // Deleting the entities deletes what points at them.
        db.entityDao().deleteAll();
        // Entity 1's city and every street are gone after only the entities were deleted.
        assertTrue(db.cityDao().getAllFromEntity(1).isEmpty());
        assertTrue(db.streetDao().getAll().isEmpty());
    }

    private static Entity entity(int id) {
        Entity entity = new Entity();
        entity.setId(id);
        return entity;
    }

    /**
     * Every city gets the same timezone and coordinates. Only the entity, alias and name vary.
     */
    private static City city(int entityId, String alias, String name) {
        City city = new City();
        city.setEntityId(entityId);
        city.setAlias(alias);
        city.setName(name);
        city.setTimezone(1);
        city.setLatitude(38.72);
        city.setLongitude(-9.14);
        return city;
    }

    private static Zone zone(int entityId, int id, String cityAlias) {
        Zone zone = new Zone();
        zone.setEntityId(entityId);
        zone.setId(id);
        zone.setCityAlias(cityAlias);
        return zone;
    }

    private static Street street(int entityId, int id, int zoneId) {
        Street street = new Street();
        street.setEntityId(entityId);
        street.setId(id);
        street.setZoneId(zoneId);
        return street;
    }
}
