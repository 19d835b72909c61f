/*
 * Supplies the street map for an entity, preferring streets cached in the local database and
 * otherwise fetching them from MapService. A fetch sends the time of the last cache as a date.
 * When the server replies that nothing changed, the cache timestamps are refreshed and the cached
 * rows are reused. Fresh server data is adapted to MapStreet models and may be written back by
 * cacheStreets. That method replaces the entity's cities, zones, streets and paths in a single
 * transaction. Street schedules and same-day holidays are fetched from LocationService without
 * caching. Every public observable subscribes on a new thread and delivers on the main thread.
 */
package com.seldavan.iparque.datasources;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.database.dao.StreetDao;
import com.seldavan.iparque.database.entities.City;
import com.seldavan.iparque.database.entities.Street;
import com.seldavan.iparque.database.entities.StreetPath;
import com.seldavan.iparque.database.entities.Zone;
import com.seldavan.iparque.events.publishers.EntityEventPublisher;
import com.seldavan.iparque.models.MapExploration;
import com.seldavan.iparque.models.MapStreet;
import com.seldavan.iparque.models.MapStreetLocation;
import com.seldavan.iparque.models.MapZone;
import com.seldavan.iparque.models.ScheduleWeekDay;
import com.seldavan.iparque.models.StreetHoliday;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.services.LocationService;
import com.seldavan.sdk.iparque.services.MapService;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MapDataSource extends BaseDataSource {
    private static final String TAG = "MapDataSource";

    /**
     * Full timestamp pattern used for schedule requests; dateFormat below sends date-only values
     * for holiday queries.
     */
    private static DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Resolved once when the class loads, so BaseApplication must already have its instance and
     * database before this class is first touched.
     */
    private static final BaseApplication app = BaseApplication.getInstance();
    private static final AppDatabase db = app.getDatabase();

    /**
     * The cache check is deferred to subscription so the database is not read on the caller's
     * thread. updateCache only matters if the cache turns out empty.
     */
    public static Observable<List<MapStreet>> loadAllMapStreets(int entityId, boolean updateCache) {
        return Observable.defer(() -> fetchMapStreets(entityId, updateCache))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<List<MapStreet>> fetchMapStreets(int entityId, boolean updateCache) {
        List<MapStreet> cachedStreets = getCachedStreets(entityId);
        // An expired cache and a cache with no rows both yield an empty list, so either case falls
        // through to the server with saveToCache set.
        if (!cachedStreets.isEmpty()) {
            return Observable.just(cachedStreets);
        }

        // go to the service
        return loadMapStreetsFromServer(entityId, true, updateCache);
    }

    /**
     * Requests streets changed since the cached date, or reuses the cache when the server reports
     * it is up to date. With saveToCache the adapted streets are persisted in the background
     * without waiting for the write. The emitted list does not depend on whether that write
     * succeeds.
     */
    public static Observable<List<MapStreet>> loadMapStreetsFromServer(int entityId,
        boolean saveToCache,
        boolean updateCache) {
        Observable<List<MapStreet>> streets = Observable.defer(() -> {
            // The last map-streets cache time is printed with the same pattern as dateTimeFormat
            // and sent so the server can decide whether anything changed.
            String cacheDate = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                    .print(db.cacheDao().mapStreetsCacheDate(entityId));
            // Asking for a cache update sends sort "id"; otherwise the sort parameter is null.
            String sort = updateCache ? "id" : null;
            return ServiceManager.getService(MapService.class)
                    .loadAllMapStreets(entityId, cacheDate, sort)
                    .flatMap(response -> {
                        if (response.isUpToDate()) {
                            // if there are no changes, ignore the server data and keep the cache
                            db.cacheDao().mapStreetsCached(entityId);
                            db.cacheDao().entitiesCached();
                            return Observable.just(getCachedStreets(entityId));
                        }

                        List<MapStreet> validStreets = ACOAdapterFactory.newInstance(MapStreet.class, response);
                        // the caching only runs when subscribed
                        if (saveToCache) {
                            // The result of the caching is ignored and any failure is turned into
                            // false inside cacheStreets, so the emitted streets never wait for or
                            // fail on the write.
                            cacheStreets(validStreets, entityId).subscribe();
                        } else {
                            cacheStreets(validStreets, entityId);
                        }

                        Log.d(TAG, "Loaded " + validStreets.size() + " streets from server!");

                        return Observable.just(validStreets);
                    });
        });

        return streets
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds MapStreet models from the cache. One joined row per street supplies street, zone
     * and city fields, and the paths come from a separate query per street. An expired cache
     * returns an empty list without reading any rows.
     */
    private static List<MapStreet> getCachedStreets(int entityId) {
        List<MapStreet> cachedStreets = new ArrayList<>();
        // first check if the cache is expired
        if (db.cacheDao().mapStreetsExpired(entityId)) {
            Log.d(TAG, "No usable cache for streets.");
            return cachedStreets;
        }

        List<StreetDao.MapStreetData> streetData = db.streetDao().getMapStreetData(entityId);
        for (StreetDao.MapStreetData streetDatum : streetData) {
            List<StreetPath> streetPaths = db.streetPathDao().getAllFromStreet(entityId, streetDatum.streetId);
            List<MapStreetLocation> streetLocations = new ArrayList<>();
            for (StreetPath lsp : streetPaths) {
                streetLocations.add(lsp.toMapStreetLocationModel());
            }
            // City fields from the joined row are rebuilt into the exploration that each zone
            // points to, so streets of one city get separate but equal exploration objects.
            MapExploration exploration = new MapExploration(
                    streetDatum.cityAlias,
                    streetDatum.cityName,
                    streetDatum.cityTimezone,
                    streetDatum.cityLatitude,
                    streetDatum.cityLongitude);
            MapZone zone = new MapZone(streetDatum.zoneId, streetDatum.zoneName, exploration);
            MapStreet street = new MapStreet(streetDatum.streetId, streetDatum.streetName, zone, streetLocations, streetDatum.streetColor);
            cachedStreets.add(street);
        }

        Log.d(TAG, "Retrieved " + cachedStreets.size() + " streets from cache!");

        return cachedStreets;
    }

    /**
     * Emits false without touching the database unless loadAllEntityCities reports true. Otherwise
     * it replaces all of the entity's cached map data in one transaction and emits true. Any error
     * inside is also mapped to false.
     */
    private static Observable<Boolean> cacheStreets(List<MapStreet> streets, final int entityId) {
        // The entity id is the one the streets were fetched for.

        return EntityEventPublisher.getInstance().loadAllEntityCities(app.getAuthToken())
                .flatMap(loadedAllCities -> {
                    // only cache streets once all the entity cities were loaded

                    if (!loadedAllCities)
                        return Observable.just(false);

                    return Observable.defer(() -> {
                        final List<Zone> savedZones = new ArrayList<>();
                        final List<City> savedCities = new ArrayList<>();

                        // All four tables are cleared for the entity first, so streets missing
                        // from the new list disappear from the cache. The deletes and inserts are
                        // grouped in one transaction.
                        db.runInTransaction(() -> {
                            db.cityDao().deleteAllFromEntity(entityId);
                            db.zoneDao().deleteAllFromEntity(entityId);
                            db.streetDao().deleteAllFromEntity(entityId);
                            db.streetPathDao().deleteAllFromEntity(entityId);
                            for (MapStreet street : streets) {
                                Zone zone = new Zone(entityId, street.getZone());
                                City city = new City(entityId, street.getZone().getExploration());

                                // List.contains compares through City.equals, so a city shared by
                                // many streets is inserted once per run; zones below are handled
                                // the same way.
                                if (!savedCities.contains(city)) {
                                    savedCities.add(city);
                                    db.cityDao().insertOrIgnore(city);
                                }

                                if (!savedZones.contains(zone)) {
                                    savedZones.add(zone);
                                    db.zoneDao().insertOrIgnore(zone);
                                }

                                Street streetDBModel = new Street(entityId, street);
                                db.streetDao().insertOrIgnore(streetDBModel);

                                for (MapStreetLocation streetLocation : street.getLocations()) {
                                    // Locations without a path have no StreetPath row to store and
                                    // are skipped.
                                    if (streetLocation.getPath() == null) {
                                        continue;
                                    }

                                    StreetPath streetPath = new StreetPath(entityId, street.getId(), streetLocation);
                                    db.streetPathDao().insertOrIgnore(streetPath);
                                }
                            }
                            // The cache is stamped only after every insert has been issued inside
                            // the transaction.
                            db.cacheDao().mapStreetsCached(entityId);
                        });
                        Log.d(TAG, streets.size() + " streets were successfully cached!");
                        return Observable.just(true);
                    }).onErrorReturn(new Func1<Throwable, Boolean>() {
                        @Override
                        public Boolean call(final Throwable error) {
                            return false;
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * Sends the date in the full timestamp format and adapts the response into a list of weekday
     * schedules. The service and request observable are obtained when this method is called; only
     * the subscription moves to a new thread.
     */
    public static Observable<List<ScheduleWeekDay>> loadStreetSchedule(int entityId,
        int streetId,
        DateTime date) {
        Observable<List<ScheduleWeekDay>> schedule = ServiceManager.getService(LocationService.class)
                .getStreetScheduleByDate(entityId, streetId, dateTimeFormat.print(date))
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(ScheduleWeekDay.class, response)));

        return schedule
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<StreetHoliday> loadStreetHolidays(int entityId, int streetId) {
        // Today is read from the trusted global clock when the method is called, not when the
        // observable is subscribed.
        DateTime todayDate = TrustTimeProvider.getInstance().getGlobalCurrentTime();

        // The same date is sent as both bounds, so only holidays for that single day are asked
        // for, filtered by the "streetSection" value.
        Observable<StreetHoliday> streetHoliday = ServiceManager.getService(LocationService.class)
                .getStreetHolidays(entityId, streetId, dateFormat.print(todayDate), dateFormat.print(todayDate), "streetSection")
                .flatMap(response -> {
                    List<StreetHoliday> allStreetHoliday = ACOAdapterFactory.newInstance(StreetHoliday.class, response);
                    // With no holiday the observable emits a null item rather than completing
                    // empty, so subscribers must handle null.
                    if(allStreetHoliday.isEmpty()) {
                        return Observable.just(null);
                    } else {
                        return Observable.just(allStreetHoliday.get(0));
                    }
                });

        return streetHoliday
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
