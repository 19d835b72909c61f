/*
 * Receives a broadcast with a bundle of parking data, builds a start-stop parking notification
 * from it and posts it through the shared manager. A bundle whose parking id is 0 or missing posts
 * nothing.
 */
package com.seldavan.iparque.components.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldavan.iparque.exceptions.NotificationServiceNotAvailable;

public class StartStopParkingNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "StartStopParkNotifRecei";
    public static final String EXTRA_PARKING_BUNDLE = "parkingData";

    @Override
    public void onReceive(Context mContext, Intent intent) {
        StartStopParkingNotification notification = null;
        int parkingId;
        String state, price;
        long duration, currentDuration;
        int entityId;

        // Makes sure the singleton exists before getInstance below; does nothing if it was already
        // initialized.
        BaseNotificationManager.init(mContext);

        Bundle extras = intent.getBundleExtra(EXTRA_PARKING_BUNDLE);
        // Zero is both the default for a missing key and the signal for no parking.
        parkingId = extras.getInt(BaseParkingNotification.EXTRA_PARKING_ID, 0);
        entityId = extras.getInt(StartStopParkingNotification.EXTRA_ENTITY_ID);
        if (parkingId != 0) {
            state = extras.getString(StartStopParkingNotification.EXTRA_STATE);
            duration = extras.getLong(StartStopParkingNotification.EXTRA_DURATION);
            currentDuration = extras.getLong(StartStopParkingNotification.EXTRA_CURRENT_DURATION);
            // The price is read from the current price key and handed to setPrice, which the ended
            // summary shows.
            price = extras.getString(StartStopParkingNotification.EXTRA_CURRENT_PRICE);

            StartStopParkingNotification.Builder builder = new StartStopParkingNotification.Builder(mContext);
            builder.setParkingId(parkingId)
                    .setEntityId(entityId)
                    .setState(state)
                    .setDuration(duration)
                    .setCurrentDuration(currentDuration)
                    .setPrice(price);
            // create runs build immediately, so every value above must already be set.
            notification = builder.create();
        }

        if (notification != null) {
            try {
                BaseNotificationManager manager = BaseNotificationManager.getInstance();
                manager.notify(notification);
                Log.d(TAG, "Notification for parking " + parkingId + " has been created.");
            } catch (NotificationServiceNotAvailable e) {
                // A missing notification service is only logged, so the broadcast ends without
                // posting anything.
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
