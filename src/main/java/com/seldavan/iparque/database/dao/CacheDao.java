package com.seldavan.iparque.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seldavan.iparque.database.entities.Cache;

import org.joda.time.DateTime;

/**
 * Bookkeeping of what is cached locally: one caches row per code, marked with the time it was
 * stored and the time it stops being valid. Map streets are marked per entity.
 */
@Dao
public abstract class CacheDao {
    private static final String MAP_STREETS = "map_streets_";
    private static final String ENTITIES = "entities";
    private static final String CITIES = "cities";

    /**
     * How long a mark stays valid, as for the responses CacheObserver stores.
     */
    private static final int EXPIRATION_DAYS = 1;

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOrUpdate(Cache cache);

    /**
     * The time the entity's streets were cached, or 0 when no street of the entity is stored (the
     * foreign keys delete them with the entities).
     */
    @Query("SELECT cached_at FROM caches WHERE code = :code AND EXISTS (SELECT 1 FROM streets WHERE entity_id = :entityId)")
    protected abstract long cachedAt(String code, int entityId);

    @Query("SELECT COUNT(*) FROM caches WHERE code = :code AND expires_at > :date")
    protected abstract int countValid(String code, DateTime date);

    /**
     * The date to ask the server for changes since. With nothing cached it is the epoch, so the
     * server sends every street.
     */
    public DateTime mapStreetsCacheDate(int entityId) {
        return new DateTime(cachedAt(MAP_STREETS + entityId, entityId));
    }

    public void mapStreetsCached(int entityId) {
        cached(MAP_STREETS + entityId);
    }

    public boolean mapStreetsExpired(int entityId) {
        return expired(MAP_STREETS + entityId);
    }

    public void entitiesCached() {
        cached(ENTITIES);
    }

    public void citiesCached() {
        cached(CITIES);
    }

    public boolean citiesExpired() {
        return expired(CITIES);
    }

    private void cached(String code) {
        DateTime now = DateTime.now();
        insertOrUpdate(new Cache(code, now, now.plusDays(EXPIRATION_DAYS)));
    }

    private boolean expired(String code) {
        return countValid(code, DateTime.now()) == 0;
    }
}
