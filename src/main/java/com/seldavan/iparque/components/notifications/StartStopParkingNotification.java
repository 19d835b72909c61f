/*
 * Builds the notification for a parking that is started and stopped instead of running over a
 * fixed period. It has two looks: an ongoing notice while the parking is active, and a dismissible
 * summary of duration and price once it has ended. The nested Builder fills the fields and create
 * runs build once, storing the result in mBuilder for the manager to read through getBuilder. It
 * is posted under the parking id, so the ended summary replaces the active notice of the same
 * parking.
 */
package com.seldavan.iparque.components.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.ParkingDetailsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.models.Time;

public class StartStopParkingNotification extends BaseParkingNotification {
    public static final String EXTRA_STATE = "parkingState";
    public static final String EXTRA_DURATION = "parkingDuration";
    public static final String EXTRA_CURRENT_DURATION = "parkingCurrentDuration";
    public static final String EXTRA_CURRENT_PRICE = "parkingCurrentPrice";
    public static final String EXTRA_ENTITY_ID = "entityId";

    private long mCurrentDuration;
    private long mDuration;
    private String mPrice;
    private int mEntityId;

    protected StartStopParkingNotification(Context context) {
        super(context);
    }

    @Override
    protected void build() {
        // The clock-derived request code keeps each PendingIntent apart from those of earlier
        // builds, so FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent;
        Intent intent;
        String title;
        NotificationCompat.Builder builder;

        // Switches directly on the state string, so setState must run before create; anything
        // other than ended, including the scheduled and close to end strings, renders the active
        // notification.
        switch (this.mState) {
            case STATE_ENDED:
                title = mContext.getResources().getString(R.string.ended);

                // mDuration is the total length shown in the summary; build does not read the
                // current duration field.
                Time time = Time.fromMilliseconds(mDuration);
                time.setIncludeSeconds(true);
                String duration = time.pretty(mContext.getResources());
                String durationLine = mContext.getResources().getString(R.string.duration) + ": " + duration;
                String costLine = mContext.getResources().getString(R.string.price) + ": " + mPrice;

                // Ended opens the details screen, while the active case opens the parking screen;
                // both carry the parking and entity ids as extras.
                intent = new Intent(mContext, ParkingDetailsActivity.class);
                intent.putExtra(BaseParkingNotification.EXTRA_PARKING_ID, mParkingId);
                intent.putExtra(StartStopParkingNotification.EXTRA_ENTITY_ID, mEntityId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(mContext, "start_stop_parking_channel_id")
                        .setSmallIcon(NOTIFICATION_DRAWABLE, DRAWABLE_LEVEL_ENDED)
                        .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setContentText(durationLine + ", " + costLine);
                break;

            case STATE_ACTIVE:
            default:
                title = mContext.getResources().getString(R.string.parking);
                intent = new Intent(mContext, ParkingActivity.class);
                intent.putExtra(BaseParkingNotification.EXTRA_PARKING_ID, mParkingId);
                intent.putExtra(StartStopParkingNotification.EXTRA_ENTITY_ID, mEntityId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Ongoing, so the user cannot swipe the active notice away; it goes away only when
                // it is replaced by id or cancelled.
                builder = new NotificationCompat.Builder(mContext, "start_stop_parking_channel_id")
                        .setSmallIcon(NOTIFICATION_DRAWABLE, DRAWABLE_LEVEL_ACTIVE)
                        .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                        .setContentTitle(title)
                        .setOngoing(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(mContext.getString(R.string.on_going));
                break;
        }

        mBuilder = builder;
    }

    @Override
    public Integer getNotificationId() {
        return mParkingId;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setCurrentDuration(long duration) {
        mCurrentDuration = duration;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public void setEntityId(int entityId) {
        mEntityId = entityId;
    }

    /**
     * Package-private setters forward to one instance; create builds and returns it, so setters
     * called afterwards change fields without rebuilding.
     */
    public static class Builder {
        private StartStopParkingNotification mNotification;

        public Builder(Context context) {
            mNotification = new StartStopParkingNotification(context);
        }

        /**
         * The parking id set here is also the notification id returned by getNotificationId.
         */
        Builder setParkingId(int parkingId) {
            mNotification.setParkingId(parkingId);
            return this;
        }

        Builder setDuration(long duration) {
            mNotification.setDuration(duration);
            return this;
        }

        Builder setCurrentDuration(long duration) {
            mNotification.setCurrentDuration(duration);
            return this;
        }

        Builder setPrice(String price) {
            mNotification.setPrice(price);
            return this;
        }

        Builder setState(String state) {
            mNotification.setState(state);
            return this;
        }

        Builder setEntityId(int entityId) {
            mNotification.setEntityId(entityId);
            return this;
        }

        StartStopParkingNotification create() {
            this.mNotification.build();
            return this.mNotification;
        }
    }
}
