/*
 * Turns incoming FCM messages into system notifications. onMessageReceived logs the sender and
 * payloads, then notify builds a notification only when the message has a notification payload.
 * Icon, colour, localized title and body, and sound come from that payload with app defaults as
 * fallbacks. The data map's action key picks the activity opened on tap, with ids passed as
 * extras. Each post reuses id 0, so a new message replaces the one shown.
 */
package com.seldavan.iparque.services.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldavan.iparque.NoticesActivity;
import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.PaymentsActivity;
import com.seldavan.iparque.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    private final static String TAG = "MessagingService";

    /**
     * Request code for the tap PendingIntent; it is the same for every message.
     */
    private final int REQUEST_NOTIFICATION = 360;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Log.d(TAG, "From: " + message.getFrom());

        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
        }

        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody() );
        }


        this.notify(message);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message received.
     */
    private void notify(RemoteMessage message) {
        // The builder and the channel created for Oreo and later use this same id, so
        // notifications land in that channel.
        String channelId = this.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        RemoteMessage.Notification notification = message.getNotification();

        // Data-only messages end here: logged above but never shown.
        if (notification == null) {
            return;
        }

        if (notification.getIcon() != null) {
            // The icon is a drawable found by name; getIdentifier returns 0 for an unknown name,
            // which falls back to the app's notification drawable.
            int iconId = getResources().getIdentifier(notification.getIcon(), "drawable", getPackageName());
            builder.setSmallIcon(iconId != 0 ? iconId : R.drawable.iparque_notification);
        } else {
            builder.setSmallIcon( R.drawable.iparque_notification);
        }

        if (notification.getColor() != null) {
            // Color.parseColor takes strings such as #RRGGBB or #AARRGGBB.
            builder.setColor(Color.parseColor(notification.getColor()));
        } else {
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }

        // Prefer the localized strings named by the loc keys, falling back to the plain text
        try {

            // With no string resource matching the key, getIdentifier returns 0 and getString
            // throws, so the catch uses the plain title; if that is null too, no title is set.
            builder.setContentTitle( this.getString(getResources().getIdentifier(notification.getTitleLocalizationKey(), "string", getPackageName())) );

        } catch (Exception e) {

            if ( notification.getTitle() != null ) {
                builder.setContentTitle(notification.getTitle());
            }

        }

        try {

            // Same lookup for the body; an unmatched key leaves the plain body, or no text when
            // that is null too.
            builder.setContentText( this.getString(getResources().getIdentifier(notification.getBodyLocalizationKey(), "string", getPackageName())) );

        } catch (Exception e) {

            if ( notification.getBody() != null ) {
                builder.setContentText(notification.getBody());
            }
        }

        if (notification.getSound() != null) {
            // Any sound value switches on the default notification ringtone; the named sound
            // itself is not used.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        // Clear notification when tapped
        builder.setAutoCancel(true);

        // Stays null when the data map is empty or the action yields no target, and then the
        // notification has no tap action.
        Intent intent = null;

        if ( !message.getData().isEmpty() ) {
            int action;
            String actionName = message.getData().get("action");

            // A missing action key becomes an empty string and so takes the default branch.
            // Mapping: view_parking 1, view_balance 2, view_infraction 3, none 0, anything else
            // -1.
            switch ( actionName != null ? actionName : "" ) {
                case "view_parking":
                    action = 1;
                    break;
                case "view_balance":
                    action = 2;
                    break;
                case "view_infraction":
                    action = 3;
                    break;
                case "none":
                    action = 0;
                    break;
                default:
                    action = -1;
                    break;
            }

            switch (action) {
                case 1:
                    try {
                        // parseInt throws on a missing or non-numeric id and the catch leaves
                        // intent null; both ids must be positive, so parkingId 12 with entityId 0
                        // also yields no intent.
                        int parkingId = Integer.parseInt( message.getData().get("parkingId") );
                        int entityId = Integer.parseInt( message.getData().get("entityId") );

                        if ( parkingId > 0 && entityId > 0 ) {
                            intent = new Intent( this.getApplicationContext(), ParkingActivity.class );
                            intent.putExtra("parkingId", parkingId);
                            intent.putExtra("entityId", entityId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Error setting intent for view_parking");
                    }
                    break;
                case 2:
                    // Unlike the other actions this always opens PaymentsActivity; entityId is
                    // added only when present, numeric and positive.
                    intent = new Intent(this, PaymentsActivity.class);

                    if ( message.getData().containsKey("entityId") ) {
                        try {
                            int entityId = Integer.parseInt( message.getData().get("entityId") );

                            if ( entityId > 0 ) {
                                intent.putExtra("entityId", entityId);
                            }
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "Invalid entityId for view_balance");
                        }
                    }
                    break;
                case 3:
                    try {
                        // Same rules as view_parking: both ids must parse and be positive,
                        // otherwise there is no tap target.
                        int infractionId = Integer.parseInt(message.getData().get("infractionId"));
                        int entityId = Integer.parseInt(message.getData().get("entityId"));

                        if (infractionId > 0 && entityId > 0) {
                            intent = new Intent(this, NoticesActivity.class);
                            intent.putExtra("infractionId", infractionId);
                            intent.putExtra("entityId", entityId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Error setting intent for view_infraction");
                    }
                    break;
                // none leaves intent null, so the notification has no tap action.
                case 0:
                    break;
                default:
                    // An unknown or missing action with a non-empty data map opens
                    // ParkingsActivity.
                    intent = new Intent(this, ParkingsActivity.class);
                    break;
            }
        }

        if ( intent != null ) {
            // If the target activity is already in the task, the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT with the fixed request code cancels an earlier matching
            // PendingIntent first, so the extras come from this message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_NOTIFICATION, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        // DEFAULT_ALL turns on default sound, vibration and lights; the priority matters before
        // Oreo, from Oreo the channel importance applies.
        builder
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setDefaults(android.app.Notification.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if ( notificationManager == null ) {
            Log.d(TAG, "An error occurred obtaining the notification manager");
            return;
        }

        /*
        * Since android Oreo notification channel is needed
        */
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so this runs on every
            // message.
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is always 0, so each new notification replaces the one still shown.
        notificationManager.notify(0, builder.build());
    }

}
