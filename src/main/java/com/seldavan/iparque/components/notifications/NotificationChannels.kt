/*
 * Registers two notification channels with the system on Android 8.0 (API 26) and later: a
 * high-importance one for period parkings and a low-importance one for start/stop parkings, both
 * with a blue light colour. All the work happens in the constructor. The companion constants hold
 * the channel IDs that a notification must name to be posted to one of these channels. On older
 * versions both fields stay null and nothing is registered.
 */
package com.seldavan.iparque.components.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.seldavan.iparque.R

class NotificationChannels(context: Context) {
    private val periodParkingNotificationChannel: NotificationChannel?
    private val startStopParkingNotificationChannel: NotificationChannel?

    init {
        periodParkingNotificationChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel(
                PERIOD_PARKING_CHANNEL_ID,
                context.getString(R.string.period_parkings),
                NotificationManager.IMPORTANCE_HIGH
            )
        } else {
            null
        }

        startStopParkingNotificationChannel =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(
                    START_STOP_PARKING_CHANNEL_ID,
                    context.getString(R.string.start_stop_parkings),
                    NotificationManager.IMPORTANCE_LOW
                )
            } else {
                null
            }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The !! cannot fail here, because the same SDK check above made both channels
            // non-null. The light colour is set before registration because the system keeps a
            // channel's settings once it has been created.
            periodParkingNotificationChannel!!.lightColor = Color.BLUE
            startStopParkingNotificationChannel!!.lightColor = Color.BLUE
            notificationManager.createNotificationChannels(
                listOf(
                    periodParkingNotificationChannel,
                    startStopParkingNotificationChannel
                )
            )
        }
    }

    companion object {
        const val PERIOD_PARKING_CHANNEL_ID = "period_parking_channel_id"
        const val START_STOP_PARKING_CHANNEL_ID = "start_stop_parking_channel_id"
    }
}
