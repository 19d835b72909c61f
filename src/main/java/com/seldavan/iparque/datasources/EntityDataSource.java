/*
 * Exposes entity-related data as RxJava observables, mostly by forwarding each call unchanged to
 * the EntityEventPublisher singleton. Paged loaders take a page number, and the matching "loadAll"
 * variants return an InfiniteList. The one method with its own logic reads every cached entity and
 * its cities from the local database. It then ranks the entities by their distance from a given
 * location. That database work runs on a new thread and results arrive on the Android main thread.
 */
package com.seldavan.iparque.datasources;

import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.database.pojos.SortedEntities;
import com.seldavan.iparque.events.publishers.EntityEventPublisher;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.Fee;
import com.seldavan.iparque.models.FeePeriod;
import com.seldavan.iparque.models.KeyValueConfig;
import com.seldavan.iparque.models.Schedule;
import com.seldavan.iparque.models.ScheduleHoliday;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.enums.ParkingFeeMediumType;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.models.v2.FeeIntervalACO;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EntityDataSource extends BaseDataSource {
    private static final String TAG = "EntityDataSource";

    /**
     * Returns the publisher's observable as is; the page number passes straight through, while
     * loadAllCities takes no page.
     */
    public static Observable<City> loadCities(int entityId, int page, TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadCities(entityId, page, timeProvider);
    }

    public static Observable<InfiniteList<City>> loadAllCities(int entityId, TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadAllCities(entityId, timeProvider);
    }

    public static Observable<List<KeyValueConfig>> loadConfigs(int entityId, List<String> keys) {
        return EntityEventPublisher.getInstance().loadConfigs(entityId, keys);
    }

    public static Observable<Zone> loadZonesByCity(int entityId, String cityAlias, int page,
        TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadZonesByCity(entityId, cityAlias, page, timeProvider);
    }

    public static Observable<InfiniteList<Zone>> loadAllZonesByCity(int entityId, String cityAlias,
        TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadAllZonesByCity(entityId, cityAlias, timeProvider);
    }

    public static Observable<Street> loadStreetsByZone(int entityId, int zoneId, int page,
        TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadStreetsByZone(entityId, zoneId, page, timeProvider);
    }

    public static Observable<InfiniteList<Street>> loadAllStreetsByZone(int entityId, int zoneId,
        TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadAllStreetsByZone(entityId, zoneId, timeProvider);
    }

    public static Observable<Street> loadStreetsByCity(int entityId, String cityAlias, int page,
        TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadStreetsByCity(entityId, cityAlias, page, timeProvider);
    }

    public static Observable<InfiniteList<Street>> loadAllStreetsByCity(int entityId, String cityAlias,
        TrustTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadAllStreetsByCity(entityId, cityAlias, timeProvider);
    }

    public static Observable<Fee> loadStreetFee(int entityId, int streetId, int feeType,
        ParkingZoneTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadStreetFee(entityId, streetId, feeType, timeProvider);
    }

    public static Observable<FeePeriod> loadStreetFees(int entityId, int streetId,
        ParkingZoneTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadStreetFees(entityId, streetId, timeProvider);
    }

    /**
     * Converts the enum to its int with getValue before delegating, so a null parkingMediumType
     * throws here, before any observable exists. This calls the publisher overload that takes a
     * medium type and a start date, not the time-provider overload used by loadStreetFees.
     */
    public static Observable<List<FeeIntervalACO>> loadStreetFeesV2(int entityId, int streetId, ParkingFeeMediumType parkingMediumType, DateTime startingDate) {
        return EntityEventPublisher.getInstance().loadStreetFees(entityId, streetId, parkingMediumType.getValue(), startingDate);
    }

    public static Observable<Schedule> loadStreetSchedule(int entityId, int streetId, ParkingZoneTimeProvider timeProvider) {
        return EntityEventPublisher.getInstance().loadStreetSchedule(entityId, streetId, timeProvider);
    }

    public static Observable<List<ScheduleHoliday>> loadStreetHolidays(int entityId, int streetId) {
        return EntityEventPublisher.getInstance().loadStreetHolidays(entityId, streetId);
    }

    public static Observable<DriverEntity> loadEntity(String token, int entityId) {
        return EntityEventPublisher.getInstance().loadEntity(token, entityId);
    }

    /**
     * Ranks every cached entity by how close its nearest cached city is to currentLocation.
     * Entities whose cities have no usable coordinates go last. The distance map is returned
     * alongside the sorted list.
     */
    public static Observable<SortedEntities> loadDistanceSortedEntitiesFromCache(Location currentLocation) {
        // Deferring keeps the database reads out of the calling thread; they run at subscription
        // on the thread chosen by subscribeOn below.
        Observable<SortedEntities> observable = Observable.defer(() -> {
            final AppDatabase db = BaseApplication.getInstance().getDatabase();
            List<Entity> entities = db.entityDao().getAll();
            // Keyed by entity id; each value is the smallest distance in metres, as
            // Location.distanceTo returns, or -1 when none is known.
            final SparseArray<Double> distancesFromCurrentLocation = new SparseArray<>();
            Log.d(TAG, "Current location is: " + currentLocation);
            for(Entity entity : entities) {
                List<com.seldavan.iparque.database.entities.City> cities = db.cityDao().getAllFromEntity(entity.getId());
                // -1 stays the result when the entity has no cities or none with coordinates.
                double smallestDistance = -1;
                for(com.seldavan.iparque.database.entities.City city: cities) {
                    Location targetLocation = new Location("db");
                    targetLocation.setLatitude(city.getLatitude());
                    targetLocation.setLongitude(city.getLongitude());

                    float distanceTo = -1;
                    // A city at exactly (0, 0) counts as having no coordinates and keeps distance
                    // -1, so it never wins the minimum.
                    if (targetLocation.getLatitude() != 0 || targetLocation.getLongitude() != 0) {
                        distanceTo = currentLocation.distanceTo(targetLocation);
                    }
                    Log.d(TAG, "Current distance to " + city.getName() + " (" + city.getLatitude() + ", " + city.getLongitude() + ") is " + distanceTo);

                    // Because && binds tighter than ||, this reads as "first valid distance" or
                    // "valid and smaller". For example, city distances of -1, 5200 and 3100 leave
                    // 5200 and then 3100.
                    if (smallestDistance == -1 && distanceTo >= 0 || distanceTo >= 0 && distanceTo < smallestDistance)
                        smallestDistance = distanceTo;
                }
                // Every entity in the list gets an entry here, so the comparator's lookups below
                // always find a value to unbox.
                distancesFromCurrentLocation.append(entity.getId(), smallestDistance);
            }

            // sort by ascending distance, entities without a known distance last
            Collections.sort(entities, (e1, e2) -> {
                double d1 = distancesFromCurrentLocation.get(e1.getId());
                double d2 = distancesFromCurrentLocation.get(e2.getId());
                // Unknown distances (negative) compare as greater than any known one and as equal
                // to each other. Collections.sort is stable, so unknown entities keep their DAO
                // order. Distances 800, -1 and 200 sort to 200, 800, -1.
                if (d1 < 0)
                    return d2 < 0 ? 0 : 1;
                else if (d2 < 0)
                    return -1;
                else
                    return Double.compare(d1, d2);
            });

            return Observable.just(new SortedEntities(entities, distancesFromCurrentLocation));
        });

        // The cache reads happen on a fresh thread per subscription, and subscribers are called
        // back on the main thread.
        return observable
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<PayPayIntegration> loadPayPayIntegrationSettings(int entityId, int appId) {
        // Only the first integration is kept; an empty list makes get(0) throw, and map turns that
        // into an onError.
        return EntityEventPublisher.getInstance().loadAllPaypayIntegrations(entityId, appId)
            .map(payPayIntegrations -> payPayIntegrations.get(0));
    }
}
