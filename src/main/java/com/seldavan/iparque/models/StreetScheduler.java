/*
 * Static, process-wide caches of each street's daily schedule and holiday flag, filled from
 * MapDataSource and matched by street id. Both caches are emptied when the trusted current date
 * changes, as seen in getTodaysSchedule, or when the application's entity id changes, as seen in
 * loadEntityId. A cache hit also requires the stored entity id to match the current one.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.datasources.MapDataSource;
import com.seldavan.iparque.providers.TrustTimeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import rx.Observable;

public class StreetScheduler {

    private static TrustTimeProvider mTimeProvider;
    private static List<DailySchedule> mSchedules = new ArrayList<>();
    private static HashMap<Integer, StreetHoliday> mHolidays = new HashMap<>();
    /**
     * -1 means no entity has been recorded yet, so both cache lookups miss until loadEntityId
     * records one.
     */
    private static int mEntityId = -1;
    private static LocalDate mSchedulesDate;

    public static Observable<DailySchedule> getTodaysSchedule(MapStreet street) {
        if (mTimeProvider == null) mTimeProvider = getTimeProvider();
        DateTime currentTime = mTimeProvider.getGlobalCurrentTime();
        if (!currentTime.toLocalDate().equals(mSchedulesDate)) {
            mSchedules.clear();
            mHolidays.clear();
            mSchedulesDate = currentTime.toLocalDate();
        }
        // The caches are matched by street id and are cleared when the day changes.
        DailySchedule schedule = getCashedSchedule(street);

        if (schedule != null) {
            return Observable.just(schedule);
        }

        // Only the first week day returned is used; the resulting schedule is cached under the
        // street's id until the date or the entity changes.
        return MapDataSource.loadStreetSchedule(loadEntityId(), street.getId(), currentTime).flatMap(weekDays -> {
            if (weekDays == null || weekDays.isEmpty()) {
                return null;
            }

            ScheduleWeekDay weekDay = weekDays.get(0);
            DailySchedule cashedSchedule = new DailySchedule(street.getId(), currentTime, weekDay);
            mSchedules.add(cashedSchedule);
            return Observable.just(cashedSchedule);
        });
    }

    public static Observable<Boolean> isHolidayToday(MapStreet street) {
        // This method does not clear holiday entries on a date change; only getTodaysSchedule or
        // an entity change clears them.
        Boolean isHoliday = isHoliday(street.getId());

        if(isHoliday != null) return Observable.just(isHoliday);

        // Load errors answer false and are not cached, so a later call tries again.
        return MapDataSource.loadStreetHolidays(loadEntityId(), street.getId()).flatMap(streetHoliday -> {
            if (streetHoliday != null) {
                mHolidays.put(street.getId(), streetHoliday);
                return Observable.just(true);
            }
            // A null value records a known non-holiday, so containsKey in isHoliday can tell it
            // apart from a street that has not been looked up yet.
            mHolidays.put(street.getId(), null);
            return Observable.just(false);
        }).onErrorReturn(err -> false);
    }

    private static DailySchedule getCashedSchedule(MapStreet street) {
        if (mEntityId < 0 || BaseApplication.getInstance().getEntityId() != mEntityId) return null;

        for (DailySchedule schedule : mSchedules) {
            if (street.getId() == schedule.getStreetId()) {
                return schedule;
            }
        }

        return null;
    }

    private static Boolean isHoliday(int streetId) {
        if (mHolidays.isEmpty() || !mHolidays.containsKey(streetId) || mEntityId != BaseApplication.getInstance().getEntityId())
            return null;
        return mHolidays.get(streetId) != null;
    }

    private static int loadEntityId() {
        int entityId = BaseApplication.getInstance().getEntityId();
        if (entityId != mEntityId) {
            mSchedules.clear();
            mHolidays.clear();
            mEntityId = entityId;
        }
        return entityId;
    }

    private static TrustTimeProvider getTimeProvider() {
        if (mTimeProvider == null) mTimeProvider = TrustTimeProvider.getInstance();
        return mTimeProvider;
    }
}
