/*
 * Sets and clears alarm-driven notifications for two kinds of parking: start-and-stop and period.
 * Each scheduling call first reads the stored notification record through a deferred Observable,
 * with the database read on a new thread and the result delivered on the Android main thread. It
 * then creates or refreshes that record and asks BaseAlarmManager to set alarms, passing a Bundle
 * of parking details whose "parkingState" key tells each alarm which stage it stands for. A period
 * parking gets up to four alarms whose ids are kept in its record, and a start-and-stop parking
 * gets one alarm keyed by its notification id. Record writes run in the background and are not
 * awaited, so callers get a result before it is stored.
 */
package com.seldavan.iparque.models;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.BaseAlarmManager;
import com.seldavan.iparque.components.notifications.BaseNotificationManager;
import com.seldavan.iparque.database.entities.PeriodParkingNotification;
import com.seldavan.iparque.database.entities.StartStopParkingNotification;
import com.seldavan.iparque.exceptions.NotificationServiceNotAvailable;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;
import com.seldavan.iparque.providers.TrustTimeProvider;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This scheduler is responsible for creating and removing ParkingNotifications
 *
 * */
public class ParkingNotificationScheduler {

    /**
     * Passed as the last argument of every scheduleStartStopParking call made from
     * scheduleStartStopParkingNotification. It is public and not final, so a change made before
     * scheduling takes effect on the next call.
     */
    public static int START_STOP_UPDATE_RATE = 60000;
    private static final String TAG = "ParkingNotScheduler";

    /**
     * Created by getInstance on its first call and returned unchanged on every later call.
     */
    private static ParkingNotificationScheduler mInstance;

    /**
     * Protected so that only getInstance, subclasses and same-package code can create instances.
     */
    protected ParkingNotificationScheduler() {
    }

    public static ParkingNotificationScheduler getInstance() {
        if (mInstance == null) {
            mInstance = new ParkingNotificationScheduler();
        }
        return mInstance;
    }

    public void scheduleNotification(final Context context,
                                     final BaseAlarmManager alarmManager,
                                     final int entityId,
                                     final IParkingType parkingType)
            throws NotificationServiceNotAvailable {

        // Any type that is not StartStopParking is cast to PeriodParking, so passing a third
        // IParkingType implementation throws ClassCastException here.
        if (parkingType instanceof StartStopParking) {
            scheduleStartStopParkingNotification(context, alarmManager, entityId, (StartStopParking) parkingType);
        } else {
            schedulePeriodParkingNotification(context, alarmManager, entityId, (PeriodParking) parkingType);
        }
    }

    public void scheduleStartStopParkingNotification(final Context context,
                                                     final BaseAlarmManager alarmManager,
                                                     final int entityId,
                                                     StartStopParking startStopParking)
            throws NotificationServiceNotAvailable {

        // With no parking attached, the method only logs and returns: no alarm is set and no
        // record is written.
        final IParking parking = startStopParking.getParking();

        if (parking == null) {
            Log.e(TAG, "Can't create notification! Parking not found!");
            return;
        }

        // Built before the lookup so the observer below can capture it. Its counters and price are
        // the values at the moment of this call, not at the moment onNext runs.
        final Bundle bundle = buildStartStopBundle(parking, entityId);

        // RxJava 1 lets Observable.just emit null, so onNext runs with null when no record exists
        // for this entity and parking. A failed lookup only logs in onError and sets no alarm.
        getStartStopParkingNotification(entityId, parking.getId()).subscribe(new Observer<StartStopParkingNotification>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "Error getting Start&Stop parking notification");
            }

            @Override
            public void onNext(StartStopParkingNotification startStopParkingNotification) {

                StartStopParkingNotification notification;

                if (startStopParkingNotification == null) {
                    // A first-time schedule creates a record whose notification id equals the
                    // parking id and saves it in the background. The alarm below does not wait for
                    // that write to finish.
                    notification = generateStartStopParkingNotification(entityId, parking.getId(), parking.getStartingDate());
                }
                else {
                    notification = startStopParkingNotification;
                }

                bundle.putString("parkingState", "active");
                // The alarm id is the record's notification id, which matches what
                // cancelStartStopParkingNotification later uses as long as that id equals the
                // parking id. The first time passed is the parking's starting date, not the
                // current time.
                alarmManager.scheduleStartStopParking(context, notification.getNotificationId(), bundle, parking.getStartingDate(), parking.getParkingZoneTimeProvider(), START_STOP_UPDATE_RATE);
            }
        });
    }

    public void schedulePeriodParkingNotification(final Context context,
                                                  final BaseAlarmManager alarmManager,
                                                  final int entityId,
                                                  PeriodParking periodParking)
            throws NotificationServiceNotAvailable {

        final IParking parking = periodParking.getParking();

        if (parking == null) {
            Log.e(TAG, "Can't create notification! Parking not found!");
            return;
        }

        // onError is empty, so a failed lookup leaves no log entry and sets no alarm.
        getPeriodParkingNotification(entityId, parking.getId()).subscribe(new Observer<PeriodParkingNotification>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PeriodParkingNotification periodParkingNotification) {

                PeriodParkingNotification notification;

                // A new record gets alarm ids derived from the parking id. An existing record
                // keeps its stored alarm ids but is rewritten with the parking's current dates, so
                // scheduling again reuses the same ids instead of creating new ones.
                if (periodParkingNotification == null) {
                    notification = generatePeriodParkingNotification(entityId,
                            parking.getId(),
                            parking.getStartingDate(),
                            parking.getEndingDate());
                }
                else {
                    notification = updatePeriodParkingNotification(entityId,
                            parking.getId(),
                            periodParkingNotification,
                            parking.getStartingDate(),
                            parking.getEndingDate());
                }

                // The same Bundle object is passed to every schedulePeriodParking call below, and
                // parkingState is overwritten just before each call to mark the stage.
                Bundle bundle = buildPeriodParkingBundle(entityId, parking, parking.getParkingZoneTimeProvider());

                // Only scheduled parkings get this extra alarm, and it is set at the zone's
                // current time, not at a future date.
                if (parking.isScheduled()) {
                    bundle.putString("parkingState", "schedule");
                    alarmManager.schedulePeriodParking(context,
                            notification.getScheduledAlarmId(),
                            bundle,
                            parking.getParkingZoneTimeProvider().now(),
                            parking.getParkingZoneTimeProvider());
                }

                bundle.putString("parkingState", "active");
                alarmManager.schedulePeriodParking(context,
                        notification.getStartAlarmId(),
                        bundle,
                        parking.getStartingDate(),
                        parking.getParkingZoneTimeProvider());

                bundle.putString("parkingState", "closeToEnd");
                // Gives a warning five minutes before the end: an ending of 10:30 puts this alarm
                // at 10:25. For a parking shorter than five minutes, this time falls before the
                // start alarm.
                DateTime endDate = parking.getEndingDate().minusMinutes(5);
                alarmManager.schedulePeriodParking(context,
                        notification.getCloseToEndAlarmId(),
                        bundle,
                        endDate,
                        parking.getParkingZoneTimeProvider());

                bundle.putString("parkingState", "ended");
                alarmManager.schedulePeriodParking(context,
                        notification.getFinishAlarmId(),
                        bundle,
                        parking.getEndingDate(),
                        parking.getParkingZoneTimeProvider());
            }
        });
    }

    /**
     * Re-arms the alarms of an edited period parking, but only when a record is found by the query
     * given the new ending in milliseconds. When the query yields nothing, the method stops
     * without creating a record. When it finds one, it rewrites the dates and sets the same alarm
     * sequence as schedulePeriodParkingNotification, reusing the stored alarm ids.
     */
    public void scheduleEditedPeriodParkingNotificationIfNeeded(final Context context,
                                                                  final BaseAlarmManager alarmManager,
                                                                  final int entityId,
                                                                  PeriodParking periodParking) {

        final IParking parking = periodParking.getParking();

        if (parking == null) {
            Log.e(TAG, "Can't create notification! Parking not found!");
            return;
        }

        getPeriodParkingNotificationEndingBefore(entityId,
                                                parking.getId(),
                                                parking.getEndingDate().getMillis())
                .subscribe(new Observer<PeriodParkingNotification>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PeriodParkingNotification periodParkingNotification) {

                        PeriodParkingNotification notification;

                        // Unlike schedulePeriodParkingNotification, a missing record means nothing
                        // is scheduled here.
                        if (periodParkingNotification == null) {
                            return;
                        }

                        notification = updatePeriodParkingNotification(entityId,
                                parking.getId(),
                                periodParkingNotification,
                                parking.getStartingDate(),
                                parking.getEndingDate());

                        Bundle bundle = buildPeriodParkingBundle(entityId, parking, parking.getParkingZoneTimeProvider());

                        if (parking.isScheduled()) {
                            bundle.putString("parkingState", "schedule");
                            alarmManager.schedulePeriodParking(context,
                                    notification.getScheduledAlarmId(),
                                    bundle,
                                    parking.getParkingZoneTimeProvider().now(),
                                    parking.getParkingZoneTimeProvider());
                        }

                        bundle.putString("parkingState", "active");
                        alarmManager.schedulePeriodParking(context,
                                notification.getStartAlarmId(),
                                bundle,
                                parking.getStartingDate(),
                                parking.getParkingZoneTimeProvider());

                        bundle.putString("parkingState", "closeToEnd");
                        DateTime endDate = parking.getEndingDate().minusMinutes(5);
                        alarmManager.schedulePeriodParking(context,
                                notification.getCloseToEndAlarmId(),
                                bundle,
                                endDate,
                                parking.getParkingZoneTimeProvider());

                        bundle.putString("parkingState", "ended");
                        alarmManager.schedulePeriodParking(context,
                                notification.getFinishAlarmId(),
                                bundle,
                                parking.getEndingDate(),
                                parking.getParkingZoneTimeProvider());
                    }
                });
    }

    /**
     * The whole body runs on a new thread, including the alarm-manager calls. The true or false it
     * emits is not observed by anyone. The stored record is neither deleted nor changed.
     */
    public void cancelPeriodParkingNotification(final Context context,
                                                final BaseAlarmManager alarmManager,
                                                PeriodParking periodParking,
                                                final int entityId) {

        final IParking parking = periodParking.getParking();

        if (parking == null) {
            Log.e(TAG, "Can't cancel notification! Parking not found!");
            return;
        }

        Observable.defer(() -> {

            PeriodParkingNotification notification = BaseApplication.getInstance().getDatabase().periodParkingNotificationDao().getByParkingId(entityId, parking.getId());

            // With no stored record there are no alarm ids to cancel, so the method emits false
            // and stops.
            if (notification == null) {
                Log.e(TAG, "There is no active notification for this parking.");
                return Observable.just(false);
            }

            Bundle bundle = buildPeriodParkingBundle(entityId, parking, parking.getParkingZoneTimeProvider());

            bundle.putString("parkingState", "schedule");
            // The schedule alarm is cancelled even when the parking was never scheduled. The
            // cancel uses the id stored in the record either way.
            alarmManager.cancelPeriodParking(context, notification.getScheduledAlarmId(), bundle);

            bundle.putString("parkingState", "active");
            alarmManager.cancelPeriodParking(context, notification.getStartAlarmId(), bundle);

            bundle.putString("parkingState", "closeToEnd");
            alarmManager.cancelPeriodParking(context, notification.getCloseToEndAlarmId(), bundle);

            bundle.putString("parkingState", "ended");
            // The finish alarm is not cancelled: it is re-set to the zone's current time with
            // state "ended", so the end stage is reached at once under the same id.
            alarmManager.schedulePeriodParking(context,
                    notification.getFinishAlarmId(),
                    bundle,
                    parking.getParkingZoneTimeProvider().now(),
                    parking.getParkingZoneTimeProvider());

            return Observable.just(true);

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

    /**
     * The two clears run on separate new threads with no ordering between them. Both return before
     * any work is done.
     */
    public void clearAll(final Context context,
                         final BaseNotificationManager notificationManager,
                         final BaseAlarmManager alarmManager,
                         final TrustTimeProvider timeProvider) {

        clearAllPeriodParkings(context, notificationManager, alarmManager, timeProvider);
        clearAllStartStopParkings(context, notificationManager, alarmManager);
    }

    private void clearAllPeriodParkings(final Context context,
                                        final BaseNotificationManager notificationManager,
                                        final BaseAlarmManager alarmManager,
                                        final TrustTimeProvider timeProvider) {

        Observable.defer(() -> {

            // Only the records returned by getLaterThan for the trusted time have their alarms
            // cancelled and their notifications cleared. deleteAll runs only when that list is not
            // empty.
            List<PeriodParkingNotification> list = BaseApplication.getInstance().getDatabase().periodParkingNotificationDao().getLaterThan(timeProvider.getMillis());

            if (!list.isEmpty()) {
                for (PeriodParkingNotification notification : list) {

                    // An id of 0 is treated as "no alarm" and skipped. A Bundle of null is passed
                    // because only the alarm id is needed here.
                    if (notification.getScheduledAlarmId() != 0) {
                        alarmManager.cancelPeriodParking(context, notification.getScheduledAlarmId(), null);
                    }

                    if (notification.getStartAlarmId() != 0) {
                        alarmManager.cancelPeriodParking(context, notification.getStartAlarmId(), null);
                    }

                    if (notification.getCloseToEndAlarmId() != 0) {
                        alarmManager.cancelPeriodParking(context, notification.getCloseToEndAlarmId(), null);
                    }

                    if (notification.getFinishAlarmId() != 0) {
                        alarmManager.cancelPeriodParking(context, notification.getFinishAlarmId(), null);
                    }

                    // Removes any notification already shown for this record, in addition to the
                    // pending alarms.
                    notificationManager.clear(notification.getNotificationId());

                }

                BaseApplication.getInstance().getDatabase().periodParkingNotificationDao().deleteAll();
            }

            return Observable.just(true);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void clearAllStartStopParkings(final Context context,
                                           final BaseNotificationManager notificationManager,
                                           final BaseAlarmManager alarmManager) {

        Observable.defer(() -> {

            // Each record's notification id serves both as its alarm id and as the id of its
            // displayed notification.
            List<StartStopParkingNotification> list = BaseApplication.getInstance().getDatabase().startStopParkingNotificationDao().getAll();

            if (!list.isEmpty()) {
                for (StartStopParkingNotification notification : list) {
                    alarmManager.cancelStartStopParking(context, notification.getNotificationId(), null);
                    notificationManager.clear(notification.getNotificationId());
                }

                BaseApplication.getInstance().getDatabase().startStopParkingNotificationDao().deleteAll();
            }

            return Observable.just(true);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void cancelNotification(final Context context,
                                   final BaseAlarmManager alarmManager,
                                   final int entityId,
                                   final ParkingType parkingType) {

        if (parkingType instanceof StartStopParking) {
            cancelStartStopParkingNotification(context, alarmManager, (StartStopParking) parkingType, entityId);
        } else {
            cancelPeriodParkingNotification(context, alarmManager, (PeriodParking) parkingType, entityId);
        }
    }

    /**
     * The dates are formatted against the zone's current time. parkingState starts as "active",
     * and callers overwrite it before each alarm call.
     */
    private Bundle buildPeriodParkingBundle(int entityId, IParking parking, ParkingZoneTimeProvider timeProvider) {
        Bundle bundle = new Bundle();
        bundle.putInt("entityId", entityId);
        bundle.putInt("parkingId", parking.getId());
        bundle.putString("parkingState", "active");
        bundle.putString("parkingStartingDate", parking.getStartingDateFormatted(timeProvider.now()));
        bundle.putString("parkingEndingDate", parking.getEndingDateFormatted(timeProvider.now()));
        bundle.putString("parkingPrice", parking.getPriceFormatted());
        bundle.putLong("parkingDuration", parking.getDuration());
        return bundle;
    }

    /**
     * Runs synchronously and does not touch the database. The alarm id is the parking id, which
     * matches the notification id written by generateStartStopParkingNotification.
     */
    public void cancelStartStopParkingNotification(final Context context,
                                                   final BaseAlarmManager alarmManager,
                                                   StartStopParking startStopParking,
                                                   final int entityId) {

        final IParking parking = startStopParking.getParking();

        if (parking == null) {
            Log.e(TAG, "Can't cancel notification! Parking not found!");
            return;
        }

        Bundle bundle = buildStartStopBundle(parking, entityId);

        // The running alarm is cancelled first, then the same id is re-set to the zone's current
        // time with state "ended", so the end stage is reached at once.
        alarmManager.cancelStartStopParking(context, parking.getId(), bundle);

        bundle.putString("parkingState", "ended");
        alarmManager.scheduleStartStopParking(context,
                parking.getId(),
                bundle,
                parking.getParkingZoneTimeProvider().now(),
                parking.getParkingZoneTimeProvider());

        Log.d(TAG, "Parking " + parking.getId() + " notification has been canceled.");
    }

    /**
     * Captures the duration, the current duration and the formatted price at build time. These
     * values are not refreshed later by this class.
     */
    private Bundle buildStartStopBundle(IParking parking, int entityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("entityId", entityId);
        bundle.putInt("parkingId", parking.getId());
        bundle.putString("parkingState", "active");
        bundle.putLong("parkingDuration", parking.getDuration());
        bundle.putLong("parkingCurrentDuration", parking.getCurrentDuration());
        bundle.putString("parkingCurrentPrice", parking.getPriceFormatted());
        return bundle;
    }

    /**
     * parkingId is expected to be positive. The scheduled alarm id equals parkingId, and the
     * others are negative values derived from parkingId, distinct per parking. For example, with
     * parkingId 10 the ids are 10, -30, -31 and -32.
     */
    private PeriodParkingNotification generatePeriodParkingNotification(int entityId, int parkingId, DateTime startingDate, DateTime endingDate) {
        PeriodParkingNotification notification = initNotification(entityId, parkingId, startingDate, endingDate);
        notification.setScheduledAlarmId(parkingId);
        // parkingId * 3 overflows int for ids above 715827882, which breaks the negative-id scheme
        // described above.
        notification.setStartAlarmId(-(parkingId * 3));
        notification.setCloseToEndAlarmId(-(parkingId * 3 + 1));
        notification.setFinishAlarmId(-(parkingId * 3 + 2));
        // The write runs in the background, so the returned object may be used before it is
        // stored.
        saveNotification(notification);
        return notification;
    }

    /**
     * Not persisted here: callers set the alarm ids and save the record. The notification id is
     * the parking id. The record date comes from the device clock, not from a zone or trusted time
     * provider.
     */
    private PeriodParkingNotification initNotification(int entityId, int parkingId, DateTime startingDate, DateTime endingDate) {
        PeriodParkingNotification notification = new PeriodParkingNotification();
        notification.setEntityId(entityId);
        notification.setParkingId(parkingId);
        notification.setParkingStartingDate(startingDate.getMillis());
        notification.setParkingEndingDate(endingDate.getMillis());
        notification.setNotificationId(parkingId);
        notification.setDate(System.currentTimeMillis());
        Log.d(TAG, "Period parking notification " + notification.getNotificationId() + " has been generated.");
        return notification;
    }

    private void saveNotification(PeriodParkingNotification notification) {

        Observable.defer(() -> {
            BaseApplication.getInstance().getDatabase().periodParkingNotificationDao().insertOrUpdate(notification);
            return Observable.just(true);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private PeriodParkingNotification updatePeriodParkingNotification(int entityId, int parkingId, PeriodParkingNotification toUpdate, DateTime startingDate, DateTime endingDate) {
        PeriodParkingNotification notification = initNotification(entityId, parkingId, startingDate, endingDate);
        notification.setScheduledAlarmId(toUpdate.getScheduledAlarmId());
        notification.setStartAlarmId(toUpdate.getStartAlarmId());
        notification.setCloseToEndAlarmId(toUpdate.getCloseToEndAlarmId());
        notification.setFinishAlarmId(toUpdate.getFinishAlarmId());
        // Copying the stored row id and alarm ids keeps this update tied to the existing record
        // instead of adding another one.
        notification.setId(toUpdate.getId());
        saveNotification(notification);
        return notification;
    }

    /**
     * Start-and-stop records hold no separate alarm ids, because the notification id itself is
     * used as the alarm id.
     */
    private StartStopParkingNotification generateStartStopParkingNotification(int entityId, int parkingId, DateTime startingDate) {
        final StartStopParkingNotification notification = new StartStopParkingNotification();
        notification.setEntityId(entityId);
        notification.setParkingId(parkingId);
        notification.setParkingStartingDate(startingDate.getMillis());
        notification.setNotificationId(parkingId);
        notification.setDate(System.currentTimeMillis());

        Observable.defer(() -> {
            BaseApplication.getInstance().getDatabase().startStopParkingNotificationDao().insertOrUpdate(notification);
            return Observable.just(true);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        Log.d(TAG, "Start and stop parking notification " + notification.getNotificationId() + " has been generated.");

        return notification;
    }

    /**
     * A cold Observable: nothing is read until subscribe is called, and each subscription reads
     * again on a new thread. The result, possibly null, is delivered on the main thread.
     */
    private Observable<PeriodParkingNotification> getPeriodParkingNotification(int entityId, int parkingId) {
        return Observable.defer(() -> {

            PeriodParkingNotification notification = BaseApplication.getInstance().getDatabase().periodParkingNotificationDao().getByParkingId(entityId, parkingId);

            return Observable.just(notification);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same threading as getPeriodParkingNotification. The ending argument is in epoch
     * milliseconds, taken from the parking's ending date.
     */
    private Observable<PeriodParkingNotification> getPeriodParkingNotificationEndingBefore(int entityId, int parkingId, long ending) {
        return Observable.defer(() -> {

            PeriodParkingNotification notification = BaseApplication.getInstance()
                    .getDatabase()
                    .periodParkingNotificationDao()
                    .getByParkingIdEndingBefore(entityId, parkingId, ending);

            return Observable.just(notification);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same threading as the period lookups. A null result means no start-and-stop record exists
     * for this entity and parking.
     */
    private Observable<StartStopParkingNotification> getStartStopParkingNotification(int entityId, int parkingId) {
        return Observable.defer(() -> {

            StartStopParkingNotification notification = BaseApplication.getInstance().getDatabase().startStopParkingNotificationDao().getByParkingId(entityId, parkingId);

            return Observable.just(notification);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
