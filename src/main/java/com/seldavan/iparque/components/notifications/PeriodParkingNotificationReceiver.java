/*
 * Handles a broadcast that carries a bundle of parking data, turns it into a period parking
 * notification through its Builder and posts it through the shared manager. If the bundle has no
 * nonzero parking id, nothing is built or posted.
 */
package com.seldavan.iparque.components.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldavan.iparque.exceptions.NotificationServiceNotAvailable;

public class PeriodParkingNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "PeriodParkNotifRecei";
    public static final String EXTRA_PARKING_BUNDLE = "parkingData";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        PeriodParkingNotification notification = null;
        int parkingId;
        String state, startDate, endDate, price;
        long duration;
        int entityId;

        // Initializing here lets getInstance below find an instance even when nothing else in the
        // process has set the manager up; repeated calls do nothing.
        BaseNotificationManager.init(mContext);

        Bundle extras = intent.getBundleExtra(EXTRA_PARKING_BUNDLE);
        // 0 is both the default for a missing key and the value treated as no parking, so a bundle
        // without a parking id posts nothing.
        parkingId = extras.getInt(BaseParkingNotification.EXTRA_PARKING_ID, 0);
        entityId = extras.getInt(PeriodParkingNotification.EXTRA_ENTITY_ID);
        if (parkingId != 0) {
            // Missing strings arrive as null and a missing duration as 0; the state must be
            // present for build to pick a branch, while the other values only feed the text.
            state = extras.getString(PeriodParkingNotification.EXTRA_STATE);
            startDate = extras.getString(PeriodParkingNotification.EXTRA_STARTING_DATE);
            endDate = extras.getString(PeriodParkingNotification.EXTRA_ENDING_DATE);
            price = extras.getString(PeriodParkingNotification.EXTRA_PRICE);
            duration = extras.getLong(PeriodParkingNotification.EXTRA_DURATION);

            PeriodParkingNotification.Builder builder = new PeriodParkingNotification.Builder(mContext);
            builder.setNotificationId(parkingId)
                    .setEntityId(entityId)
                    .setState(state)
                    .setStartingDate(startDate)
                    .setEndingDate(endDate)
                    .setPrice(price)
                    .setDuration(duration);
            notification = builder.create();
        }

        if (notification != null) {
            try {
                BaseNotificationManager manager = BaseNotificationManager.getInstance();
                manager.notify(notification);
                Log.d(TAG, "Notification for parking " + parkingId + " has been created.");
            } catch (NotificationServiceNotAvailable e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
