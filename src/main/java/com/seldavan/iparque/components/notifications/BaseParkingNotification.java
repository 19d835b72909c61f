/*
 * Shared base for parking notifications. It holds the context, the parking id, the state string
 * and the builder that subclasses fill in build, and hands them to the manager through the element
 * interface. Subclasses decide the notification id and how the state string maps to content.
 */
package com.seldavan.iparque.components.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.seldavan.iparque.R;

public abstract class BaseParkingNotification implements BaseNotificationManager.INotificationElement {
    public static final String EXTRA_PARKING_ID = "parkingId";
    public static final String STATE_SCHEDULED = "schedule";
    public static final String STATE_ACTIVE = "active";
    public static final String STATE_CLOSE_TO_END = "closeToEnd";
    public static final String STATE_ENDED = "ended";

    public static final int DRAWABLE_LEVEL_ACTIVE = 1;
    public static final int DRAWABLE_LEVEL_CLOSE_TO_END = 2;
    public static final int DRAWABLE_LEVEL_ENDED = 3;

    /**
     * Set once in the constructor; subclasses pass it together with one of the DRAWABLE_LEVEL
     * values to choose the icon level.
     */
    protected final int NOTIFICATION_DRAWABLE;

    protected Context mContext;
    protected NotificationCompat.Builder mBuilder;
    protected String mState;
    protected Integer mParkingId;

    protected BaseParkingNotification(Context context) {
        mContext = context;
        NOTIFICATION_DRAWABLE = R.drawable.iparque_notification;
    }

    public void setParkingId(int id) {
        mParkingId = id;
    }

    public void setState(String state) {
        mState = state;
    }

    protected abstract void build();

    @Override
    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public void cancel() {
        BaseNotificationManager mngr = BaseNotificationManager.getInstance();
        // getInstance returns null unless init has run, so cancel relies on the manager having
        // been initialized already.
        mngr.clear(getNotificationId());
    }
}
