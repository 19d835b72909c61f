package com.seldavan.iparque.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Does the push service's part, which can't be had here: builds a message as it arrives from
 * Firebase Cloud Messaging (a notification payload whose loc keys name strings_push.xml, a data
 * payload with the action and its ids), hands it to the service that the manifest names for
 * com.google.firebase.MESSAGING_EVENT, prints the notification shown and taps it, printing the
 * screen that opens. Not a test of its own (surefire's names leave it out); run it with
 * {@code mvn -B -o -q test -Dtest=SendPush -Dpush.action=view_parking -Dpush.parkingId=1 -Dpush.entityId=1}
 * (actions: view_parking, view_balance, view_infraction; -Dpush.infractionId for the last).
 */
@RunWith(RobolectricTestRunner.class)
public class SendPush {

    @Test
    public void send() throws Exception {
        String action = System.getProperty("push.action", "view_parking");
        String kind = action.startsWith("view_") ? action.substring(5) : "parking";
        Notification notification = deliver(message("push_" + kind + "_title", "push_" + kind + "_body",
                "action", action,
                "parkingId", System.getProperty("push.parkingId", "1"),
                "entityId", System.getProperty("push.entityId", "1"),
                "infractionId", System.getProperty("push.infractionId", "1")));
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent screen = tap(notification);
        System.out.println("Tap opens: " + (screen == null ? "nothing" : screen.getComponent().getShortClassName() + " " + screen.getExtras()));
    }

    /** A message with a notification payload (loc keys, the app's icon) and data key/value pairs. */
    static RemoteMessage message(String titleKey, String bodyKey, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "push-example");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.icon", "iparque_notification");
        bundle.putString("gcm.n.title", "iParque");
        bundle.putString("gcm.n.body", "A new message");
        bundle.putString("gcm.n.title_loc_key", titleKey);
        bundle.putString("gcm.n.body_loc_key", bodyKey);
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    /** Hands the message to the manifest's messaging service; returns the notification it shows. */
    @SuppressWarnings("unchecked")
    static Notification deliver(RemoteMessage message) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        Class<? extends FirebaseMessagingService> type = (Class<? extends FirebaseMessagingService>) Class.forName(name);
        Robolectric.buildService(type, event).create().get().onMessageReceived(message);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.get(shown.size() - 1);
    }

    /** Taps the notification; returns the screen it starts, or null. */
    static Intent tap(Notification notification) throws Exception {
        if (notification.contentIntent == null)
            return null;
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
