/*
 * Schedules and cancels broadcast alarms that deliver parking notification data to one of two
 * receivers, at a time given on a parking zone's clock. Each alarm is a PendingIntent keyed by the
 * caller's id and the receiver class, and it carries the extras bundle. Scheduling converts the
 * zone time to the device clock through toCalendar before passing it to AlarmManager. init must
 * run once before getInstance, which otherwise returns null.
 */
package com.seldavan.iparque.components;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldavan.iparque.components.notifications.PeriodParkingNotificationReceiver;
import com.seldavan.iparque.components.notifications.StartStopParkingNotificationReceiver;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

public class BaseAlarmManager {

    private static final String TAG = "BaseAlarmManager";

    private static BaseAlarmManager mInstance;
    private AlarmManager mAlarmManager;

    private BaseAlarmManager(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void init(Context context) {
        // Only the first init creates the instance. Later calls keep it, even with another
        // context.
        if (mInstance == null) {
            mInstance = new BaseAlarmManager(context);
        }
    }

    public static BaseAlarmManager getInstance() {
        if (mInstance == null) {
            Log.d(TAG, "Must initialize BaseAlarmManager before use.");
        }
        return mInstance;
    }

    public void schedulePeriodParking(Context context, int id, Bundle extras, DateTime dateTime,
            ParkingZoneTimeProvider provider) {
        // FLAG_UPDATE_CURRENT reuses a PendingIntent with the same id and receiver and swaps in
        // the new extras. AlarmManager.set with an equal PendingIntent replaces its earlier alarm,
        // so rescheduling an id moves the alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(context, id,
                buildPeriodParkingIntent(context, extras), PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar startCal = toCalendar(System.currentTimeMillis(), dateTime, provider);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), pending);
        Log.d(TAG, "Notification " + id + " has been scheduled to " + startCal.getTime().toString());
    }

    public void cancelPeriodParking(Context context, int id, Bundle extras) {
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this id and receiver, which
        // stops its pending alarm. The new one returned is then cancelled as well. The extras do
        // not affect which PendingIntent matches.
        PendingIntent pending = PendingIntent.getBroadcast(context, id,
                buildPeriodParkingIntent(context, extras), PendingIntent.FLAG_CANCEL_CURRENT);

        if (pending != null) {
            pending.cancel();
            Log.d(TAG, "Notification " + id + " has been canceled.");
        }
    }

    private Intent buildPeriodParkingIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, PeriodParkingNotificationReceiver.class);
        // The bundle is nested under one extra key rather than merged into the intent's own
        // extras.
        intent.putExtra("parkingData", extras);
        return intent;
    }

    public void scheduleStartStopParking(Context context, int id, Bundle extras, DateTime dateTime,
            ParkingZoneTimeProvider provider) {
        PendingIntent pending = PendingIntent.getBroadcast(context, id,
                buildStartStopParkingIntent(context, extras), PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar startCal = toCalendar(System.currentTimeMillis(), dateTime, provider);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), pending);
        Log.d(TAG, "Notification " + id + " has been scheduled to " + startCal.getTime().toString());
    }

    public void scheduleStartStopParking(Context context, int id, Bundle extras, DateTime dateTime,
            ParkingZoneTimeProvider provider, long interval) {
        PendingIntent pending = PendingIntent.getBroadcast(context, id,
                buildStartStopParkingIntent(context, extras), PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar startCal = toCalendar(System.currentTimeMillis(), dateTime, provider);
        // Fires first at the converted time, then every interval milliseconds after that.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), interval,
                pending);
        Log.d(TAG, "Notification " + id + " has been scheduled to " + startCal.getTime().toString());
    }


    public void cancelStartStopParking(Context context, int id, Bundle extras) {
        PendingIntent pending = PendingIntent.getBroadcast(context, id,
                buildStartStopParkingIntent(context, extras), PendingIntent.FLAG_CANCEL_CURRENT);

        if (pending != null) {
            pending.cancel();
            Log.d(TAG, "Notification " + id + " has been canceled.");
        }
    }

    private Intent buildStartStopParkingIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, StartStopParkingNotificationReceiver.class);
        intent.putExtra("parkingData", extras);
        return intent;
    }

    public Calendar toCalendar(long currentTimeMillis, DateTime date,
            ParkingZoneTimeProvider provider) {
        // Offset of the device clock from the zone clock. If the device reads 10:00:30 and the
        // provider reads 10:00:00, the offset is +30000 ms. A zone time of 11:00:00 then becomes
        // 11:00:30 on the device, the moment the zone clock reads 11:00. The int cast holds
        // offsets up to about 24.8 days.
        int localCurrentimeMillisOffset = (int) (currentTimeMillis - provider.now().getMillis());
        Log.d(TAG, "localCurrentimeMillisOffset: " + localCurrentimeMillisOffset);
        Log.d(TAG, "Before localCurrentimeMillisOffset " + date.toString());
        date = date.plusMillis(localCurrentimeMillisOffset);
        Log.d(TAG, "After localCurrentimeMillisOffset " + date.toString());
        Calendar cal = toCalendar(date);
        return cal;
    }

    private Calendar toCalendar(DateTime date) {
        // The calendar starts at the current instant in the DateTime's zone, and its year, day of
        // year, hour, minute and second are overwritten. Milliseconds are not set, so they keep
        // the current instant's value.
        Calendar cal = new GregorianCalendar(date.getZone().toTimeZone());
        cal.set(Calendar.YEAR, date.getYear());
        cal.set(Calendar.DAY_OF_YEAR, date.getDayOfYear());
        cal.set(Calendar.HOUR_OF_DAY, date.getHourOfDay());
        cal.set(Calendar.MINUTE, date.getMinuteOfHour());
        cal.set(Calendar.SECOND, date.getSecondOfMinute());
        return cal;
    }
}
