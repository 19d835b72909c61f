/*
 * Keeps one process-wide wrapper around the system NotificationManager, which posts and cancels
 * notifications for elements that supply their own id and builder. init must run before
 * getInstance, which otherwise logs and returns null. The first context passed to init is the one
 * the service is taken from.
 */
package com.seldavan.iparque.components.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldavan.iparque.exceptions.NotificationServiceNotAvailable;

public class BaseNotificationManager {
    private static final String TAG = "BaseNotificationManager";
    private static BaseNotificationManager mInstance;

    private NotificationManager mNotificationManager;

    private BaseNotificationManager(Context mContext) {
        this.mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Does nothing once an instance exists, so every entry point may call it.
     */
    public static void init(Context mContext) {
        if (mInstance == null) {
            mInstance = new BaseNotificationManager(mContext);
        }
    }

    public static BaseNotificationManager getInstance() {
        if (mInstance == null) {
            Log.d(TAG, "Must initialize BaseNotificationManager before use.");
            return null;
        }
        return mInstance;
    }

    public void clear(int id) {
        this.mNotificationManager.cancel(id);
    }

    public void clearAll() {
        this.mNotificationManager.cancelAll();
    }

    public void notify(INotificationElement element)
            throws NotificationServiceNotAvailable {
        this.notify(element, element.getBuilder());
    }

    public void notify(INotificationElement element, NotificationCompat.Builder builder)
            throws NotificationServiceNotAvailable {
        // A null system service is reported as a checked exception instead of a crash, before the
        // element is even looked at.
        if (this.mNotificationManager == null) {
            throw new NotificationServiceNotAvailable();
        }

        if (element == null) {
            return;
        }

        // Posting with an id that is already in use replaces that notification, so each element's
        // id decides which earlier notification it overwrites.
        this.mNotificationManager.notify(element.getNotificationId(), builder.build());
    }

    public interface INotificationElement {
        NotificationCompat.Builder getBuilder();
        void cancel();
        Integer getNotificationId();
    }
}
