/*
 * Exposes RxJava Observables that fetch cities, streets, zones, fees, schedules, holidays, driver
 * entities, configuration values and PayPay integrations from services obtained through
 * ServiceManager, and turn the responses into app models. Each loading method builds its chain the
 * same way: call the service, map the response, subscribe on a new thread and deliver results on
 * the Android main thread. Paged variants emit items one at a time, while the "All" list variants
 * gather one response into an InfiniteList marked complete. Only loadAllEntityCities writes
 * locally: it replaces the cached entity and city tables before emitting true.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.components.ResponseAdapterFactory;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.factories.TrustTimeModelFactory;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.Fee;
import com.seldavan.iparque.models.FeeFactory;
import com.seldavan.iparque.models.FeePeriod;
import com.seldavan.iparque.models.KeyValueConfig;
import com.seldavan.iparque.models.Schedule;
import com.seldavan.iparque.models.ScheduleHoliday;
import com.seldavan.iparque.models.ScheduleWeekDay;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.DriverEntityACO;
import com.seldavan.sdk.iparque.models.integrations.PayPayIntegration;
import com.seldavan.sdk.iparque.models.location.CityACO;
import com.seldavan.sdk.iparque.models.location.MapExplorationACO;
import com.seldavan.sdk.iparque.models.location.ZoneStreetACO;
import com.seldavan.sdk.iparque.models.v2.FeeIntervalACO;
import com.seldavan.sdk.iparque.responses.location.LoadExplorationZonesResponse;
import com.seldavan.sdk.iparque.services.EntityService;
import com.seldavan.sdk.iparque.services.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shared publisher whose methods hold no per-call state, so a single instance serves every caller.
 */
public class EntityEventPublisher extends BaseEventPublisher {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static EntityEventPublisher mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static EntityEventPublisher getInstance() {
        if (mInstance == null) {
            mInstance = new EntityEventPublisher();
        }
        return mInstance;
    }

    /**
     * Emits each city of one page separately, with the page size fixed at 250 and the offset taken
     * from skip(page). Each item is converted with the caller's TrustTimeProvider, so the
     * resulting models depend on that provider.
     */
    public Observable<City> loadCities(int entityId, int page, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidCities(entityId, 250, skip(page))
                .flatMap(response -> Observable.from(response.getItems()))
                .flatMap(response -> Observable.just(TrustTimeModelFactory.createCity(response, timeProvider)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes a single request with skip(1) and collects its items into one list instead of
     * streaming them, so subscribers get exactly one onNext.
     */
    public Observable<InfiniteList<City>> loadAllCities(int entityId, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidCities(entityId, 250, skip(1))
                .flatMap(response -> {
                    InfiniteList<City> cities = new InfiniteArrayList<>();
                    for (CityACO city : response.getItems()) {
                        cities.add(TrustTimeModelFactory.createCity(city, timeProvider));
                    }
                    // Set only after the loop, so the list is marked complete with just the items
                    // of this one response, up to the 250 requested.
                    cities.setComplete(true);
                    return Observable.just(cities);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same paging scheme as loadCities, filtered by zone, with the "all" argument passed unchanged
     * to the service.
     */
    public Observable<Street> loadStreetsByZone(int entityId, int zoneId, int page, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidStreetsByZone(entityId, zoneId, "all", 250, skip(page))
                .flatMap(response -> Observable.from(response.getItems()))
                .flatMap(response -> Observable.just(TrustTimeModelFactory.createStreet(response, timeProvider)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-request list form of loadStreetsByZone, built and marked complete in the same way as
     * loadAllCities.
     */
    public Observable<InfiniteList<Street>> loadAllStreetsByZone(int entityId, int zoneId, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidStreetsByZone(entityId, zoneId, "all", 250, skip(1))
                .flatMap(response -> {
                    InfiniteList<Street> streets = new InfiniteArrayList<>();
                    for (ZoneStreetACO street : response.getItems()) {
                        streets.add(TrustTimeModelFactory.createStreet(street, timeProvider));
                    }
                    streets.setComplete(true);
                    return Observable.just(streets);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged streets looked up by city name instead of zone id, using the same 250-item pages.
     */
    public Observable<Street> loadStreetsByCity(int entityId, String cityName, int page, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidStreetsByCity(entityId, cityName, "all", 250, skip(page))
                .flatMap(response -> Observable.from(response.getItems()))
                .flatMap(response -> Observable.just(TrustTimeModelFactory.createStreet(response, timeProvider)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other "All" variants, this calls getAllPaidStreetsByCity, which takes no page
     * size or offset, so the list holds whatever that one call returns.
     */
    public Observable<InfiniteList<Street>> loadAllStreetsByCity(int entityId, String city, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getAllPaidStreetsByCity(entityId, city, "all", true)
                .flatMap(response -> {
                    InfiniteList<Street> streets = new InfiniteArrayList<>();
                    for (ZoneStreetACO street : response.getItems()) {
                        streets.add(TrustTimeModelFactory.createStreet(street, timeProvider));
                    }
                    streets.setComplete(true);
                    return Observable.just(streets);
                })
                .subscribeOn(Schedulers.newThread())
         .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged zones by city name. Each zone arrives as a LoadExplorationZonesResponse item and is
     * converted with the given time provider.
     */
    public Observable<Zone> loadZonesByCity(int entityId, String cityName, int page, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidZonesByCity(entityId, cityName, "all", 250, skip(page))
                .flatMap(response -> Observable.from(response.getItems()))
                .flatMap(response -> Observable.just(TrustTimeModelFactory.createZone(response, timeProvider)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-request zone list using the first 250-item page, marked complete after conversion.
     */
    public Observable<InfiniteList<Zone>> loadAllZonesByCity(int entityId, String cityName, TrustTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getPaidZonesByCity(entityId, cityName, "all", 250, skip(1))
                .flatMap(response -> {
                    InfiniteList<Zone> zones = new InfiniteArrayList<Zone>();
                    for (LoadExplorationZonesResponse zone : response.getItems()) {
                        zones.add(TrustTimeModelFactory.createZone(zone, timeProvider));
                    }
                    zones.setComplete(true);
                    return Observable.just(zones);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The date argument is computed from timeProvider.now() when this method is called, not when
     * the Observable is subscribed, so a chain subscribed later still asks for the date of the
     * call. The whole response becomes one FeePeriod.
     */
    public Observable<FeePeriod> loadStreetFees(int entityId, int streetId, ParkingZoneTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getStreetFeesByDate(entityId, streetId, date(timeProvider.now()))
                .flatMap(response -> Observable.just(ResponseAdapterFactory.newInstance(FeePeriod.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a single Fee for the given fee type from the response's id, name, paid intervals and
     * free intervals.
     */
    public Observable<Fee> loadStreetFee(int entityId, int streetId, int feeType, ParkingZoneTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getStreetFeeByDate(entityId, streetId, feeType, date(timeProvider.now()))
                .flatMap(response -> Observable.just(FeeFactory.createFee(response.getId(), response.getName(), response.getIntervals(), response.getFreeIntervals())))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Overload that uses the v2 service and returns the raw FeeIntervalACO items without
     * converting them to app models.
     */
    public Observable<List<FeeIntervalACO>> loadStreetFees(int entityId, int streetId, int parkingMediumType, DateTime startTime) {
        // A null startTime is passed on as a null start, so the service receives no start date.
        String start = startTime == null ? null : onlyDate(startTime);
        return ServiceManager.getV2Service(LocationService.class)
                .getStreetFees(entityId, streetId, parkingMediumType, start)
                .flatMap(response -> Observable.just(response.getItems()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the week-day schedule for the date given by timeProvider.now() at call time.
     */
    public Observable<Schedule> loadStreetSchedule(int entityId, int streetId, ParkingZoneTimeProvider timeProvider) {
        return ServiceManager.getService(LocationService.class)
                .getStreetScheduleByDate(entityId, streetId, date(timeProvider.now()))
                .flatMap(response -> {
                    // Adapts every returned week-day entry into the app's ScheduleWeekDay model.
                    InfiniteList<ScheduleWeekDay> weekDaySchedule = ACOAdapterFactory.newInstance(ScheduleWeekDay.class, response.getItems());
                    // The Schedule receives the same time provider that picked the request date,
                    // so its time calculations use that provider's clock.
                    Schedule schedule = new Schedule(timeProvider, weekDaySchedule);
                    return Observable.just(schedule);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<ScheduleHoliday>> loadStreetHolidays(int entityId, int streetId) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        // Uses the shared TrustTimeProvider's global time instead of a time provider passed by the
        // caller.
        DateTime startDate = TrustTimeProvider.getInstance().getGlobalCurrentTime();
        String start = fmt.print(startDate);
        // End is printed from the same instant as start, so the requested range covers only the
        // current day.
        String end = fmt.print(startDate);

        // onErrorReturn comes after the adapting flatMap, so a failed request or a failed
        // conversion both reach subscribers as an empty list instead of an error.
        return ServiceManager.getService(LocationService.class)
                .getStreetHolidays(entityId, streetId, start, end, "streetSection")
                .<List<ScheduleHoliday>>flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(ScheduleHoliday.class, response.getItems())))
                .onErrorReturn(e -> new ArrayList<>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pages here hold 25 entities, not 250, and each ACO is adapted into a DriverEntity as it is
     * emitted.
     */
    public Observable<DriverEntity> loadAll(String token, int page) {
        return ServiceManager
                .getService(EntityService.class)
                .loadAll(token, 25, skip(page))
                .flatMap(response -> Observable.from(response.getItems()))
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(DriverEntity.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unpaged form: asks the service for every entity with only the token and streams them one by
     * one.
     */
    public Observable<DriverEntity> loadAll(String token) {
        return ServiceManager
                .getService(EntityService.class)
                .loadAll(token)
                .flatMap(response -> Observable.from(response.getItems()))
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(DriverEntity.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits true once the entities and their cities have been cached, and false on any failure.
     */
    public Observable<Boolean> loadAllEntityCities(String token) {
        return ServiceManager
                .getService(EntityService.class)
                .loadEntityCities(token)
                .flatMap(response -> {
                    // This flatMap runs before observeOn, so the database writes happen on the
                    // background thread and not on the main thread.
                    cacheEntitiesAndCities(response.getItems());
                    return Observable.just(true);
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable error) {
                        return false;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns the service entities into database rows first and then writes them all inside one
     * transaction.
     */
    private void cacheEntitiesAndCities(final List<DriverEntityACO> entityAcos) {
        final AppDatabase database = BaseApplication.getInstance().getDatabase();

        List<Entity> entities = new ArrayList<>();
        List<com.seldavan.iparque.database.entities.City> cities = new ArrayList<>();
        for (DriverEntityACO entityAco : entityAcos) {
            entities.add(new Entity(entityAco));
            for (MapExplorationACO cityAco : entityAco.getCities()) {
                // Each city row keeps the id of the entity that lists it. For example, two
                // entities with 3 and 2 cities give 2 entity rows and 5 city rows.
                cities.add(new com.seldavan.iparque.database.entities.City(entityAco.getId(), cityAco));
            }
        }

        // Runs the delete, insert and cache-marker steps for both tables inside a single
        // transaction, so the stored data matches this one response.
        database.runInTransaction(() -> {
            // Clearing the table before inserting drops entities that are no longer in the
            // response.
            database.entityDao().deleteAll();
            database.entityDao().insertOrUpdate(entities);
            // Recorded only after the new entity rows are inserted.
            database.cacheDao().entitiesCached();

            database.cityDao().deleteAll();
            database.cityDao().insertOrUpdate(cities);
            // City rows are replaced in the same way, and their cache marker is also set only
            // after the insert.
            database.cacheDao().citiesCached();
        });
    }

    /**
     * Sends the wanted keys as one argument built by toString(keys), with a limit of 250, and
     * adapts the whole response instead of its items.
     */
    public Observable<List<KeyValueConfig>> loadConfigs(int entityId, List<String> keys) {
        return ServiceManager
                .getService(EntityService.class)
                .loadConfigs(entityId, 250, toString(keys))
                .<List<KeyValueConfig>>flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(KeyValueConfig.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one entity by id with the caller's token and adapts it into a DriverEntity.
     */
    public Observable<DriverEntity> loadEntity(String token, int entityId) {
        return ServiceManager.getService(EntityService.class)
                .loadEntity(token, entityId)
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(DriverEntity.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the integration items exactly as the service provides them, without converting them
     * to app models.
     */
    public Observable<List<PayPayIntegration>> loadAllPaypayIntegrations(int entityId, int appId) {
        return ServiceManager
                .getService(EntityService.class)
                .loadAllPayPayIntegrations(entityId, appId)
                .flatMap(response -> Observable.just(response.getItems()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
