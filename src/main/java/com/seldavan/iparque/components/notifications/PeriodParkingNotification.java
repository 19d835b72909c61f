/*
 * Builds the notification for a parking that runs over a fixed period. It chooses the title, text,
 * icon level, color, target screen and alert behavior from the state string. Callers fill the
 * fields through the nested Builder and then call create, which runs build once and stores the
 * result in mBuilder; the manager later reads it through getBuilder and posts it under the parking
 * id. Because build reads the fields at that moment, every setter must run before create.
 */
package com.seldavan.iparque.components.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.ParkingDetailsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.models.Time;

public class PeriodParkingNotification extends BaseParkingNotification {
    /**
     * The receiver in this package reads its bundle with these same constants, so renaming a key
     * here changes what that side expects.
     */
    public static final String EXTRA_STATE = "parkingState";
    public static final String EXTRA_ENDING_DATE = "parkingEndingDate";
    public static final String EXTRA_STARTING_DATE = "parkingStartingDate";
    public static final String EXTRA_PRICE = "parkingPrice";
    public static final String EXTRA_DURATION = "parkingDuration";
    public static final String EXTRA_ENTITY_ID = "entityId";

    private String mStartingDate;
    private String mEndingDate;
    private String mPrice;
    private long mDuration;
    private int mEntityId;

    protected PeriodParkingNotification(Context context) {
        super(context);
    }

    @Override
    protected void build() {
        Uri sound;
        String bigText, contentText;
        // The request code comes from the clock, cast to int, so PendingIntents from different
        // builds do not share a code; with FLAG_UPDATE_CURRENT, an equal code and matching intent
        // would otherwise overwrite the extras of an earlier one.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent;
        Intent intent;
        // Keeps the previous builder if building the close to end notification fails
        NotificationCompat.Builder builder = mBuilder;
        int state;

        // Maps the state string to a small code; setState must have been called first, since
        // switching on a null string throws. Unknown strings become -1 and fall into the default
        // branch, which renders the active notification.
        switch (this.mState) {
            case STATE_SCHEDULED:
                state = 0;
                break;
            case STATE_CLOSE_TO_END:
                state = 1;
                break;
            case STATE_ENDED:
                state = 2;
                break;
            case STATE_ACTIVE:
                state = 4;
                break;
            default:
                state = -1;
        }

        switch (state) {
            case 0:
                bigText = mContext.getResources().getString(R.string.scheduled);
                intent = new Intent(mContext, ParkingActivity.class);
                intent.putExtra(BaseParkingNotification.EXTRA_PARKING_ID, mParkingId);
                intent.putExtra(PeriodParkingNotification.EXTRA_ENTITY_ID, mEntityId);
                // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the
                // activity instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Scheduled uses the primary color, is not ongoing, and fills the scheduled_to
                // format string with the starting date.
                builder = new NotificationCompat.Builder(mContext, "period_parking_channel_id")
                        .setSmallIcon(NOTIFICATION_DRAWABLE, DRAWABLE_LEVEL_CLOSE_TO_END)
                        .setColor(ContextCompat.getColor(mContext,  R.color.colorPrimary))
                        .setContentTitle(bigText)
                        .setContentIntent(pendingIntent)
                        .setContentText(String.format(mContext.getResources().getString(R.string.scheduled_to), mStartingDate));
                break;
            case 1:
                bigText = mContext.getResources().getString(R.string.close_to_end);

                // Any exception in this block is printed and swallowed, so create still returns
                // and build stores whatever the local builder held.
                try {
                    contentText = String.format(mContext.getResources().getString(R.string.valid_until), mEndingDate);
                    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // The pattern starts with a delay and then alternates on and off, all in
                    // milliseconds: wait 1000, vibrate 1000, pause 1000, vibrate 1000.
                    long[] vibration = {1000, 1000, 1000, 1000};
                    intent = new Intent(mContext, ParkingActivity.class);
                    intent.putExtra(BaseParkingNotification.EXTRA_PARKING_ID, mParkingId);
                    intent.putExtra(PeriodParkingNotification.EXTRA_ENTITY_ID, mEntityId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Close to end is the most intrusive state: red color, sound, vibration,
                    // maximum priority, ongoing and not auto-cancelled, so it stays until it is
                    // replaced or cancelled by id.
                    builder = new NotificationCompat.Builder(mContext, "period_parking_channel_id")
                            .setSmallIcon(NOTIFICATION_DRAWABLE, DRAWABLE_LEVEL_CLOSE_TO_END)
                            .setColor(ContextCompat.getColor(mContext,  R.color.red))
                            .setContentTitle(bigText)
                            .setOngoing(true)
                            .setContentIntent(pendingIntent)
                            .setSound(sound)
                            .setVibrate(vibration)
                            .setContentText(contentText)
                            .setAutoCancel(false)
                            .setPriority(NotificationCompat.PRIORITY_MAX);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                bigText = mContext.getResources().getString(R.string.ended);

                // Formats the total duration with seconds included; the text then reads "<duration
                // label>: <pretty time>, <price label>: <price>" with the localized labels.
                Time time = Time.fromMilliseconds(mDuration);
                time.setIncludeSeconds(true);
                String duration = time.pretty(mContext.getResources());
                String durationLine = mContext.getResources().getString(R.string.duration) + ": " + duration;
                String costLine = mContext.getResources().getString(R.string.price) + ": " + mPrice;

                // The ended notification opens the details screen instead of the parking screen.
                intent = new Intent(mContext, ParkingDetailsActivity.class);
                intent.putExtra(BaseParkingNotification.EXTRA_PARKING_ID, mParkingId);
                intent.putExtra(PeriodParkingNotification.EXTRA_ENTITY_ID, mEntityId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(mContext, "period_parking_channel_id")
                        .setSmallIcon(NOTIFICATION_DRAWABLE, DRAWABLE_LEVEL_ENDED)
                        .setColor(ContextCompat.getColor(mContext,  R.color.colorPrimary))
                        .setContentIntent(pendingIntent)
                        .setContentTitle(bigText)
                        .setContentText(durationLine + ", " + costLine);
                break;
            // Active and any unrecognized state share this ongoing branch, which fills the
            // valid_until format string with the ending date.
            case 4:
            default:
                bigText = mContext.getResources().getString(R.string.parking);
                intent = new Intent(mContext, ParkingActivity.class);
                intent.putExtra(BaseParkingNotification.EXTRA_PARKING_ID, mParkingId);
                intent.putExtra(PeriodParkingNotification.EXTRA_ENTITY_ID, mEntityId);
                pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder = new NotificationCompat.Builder(mContext, "period_parking_channel_id")
                        .setSmallIcon(NOTIFICATION_DRAWABLE, DRAWABLE_LEVEL_ACTIVE)
                        .setColor(ContextCompat.getColor(mContext,  R.color.colorPrimary))
                        .setContentTitle(bigText)
                        .setOngoing(true)
                        .setContentIntent(pendingIntent)
                        .setContentText(String.format(mContext.getResources().getString(R.string.valid_until), mEndingDate));
                break;
        }

        // Replaces the stored builder; getBuilder returns whatever this last build produced.
        mBuilder = builder;
    }

    public void setStartingDate(String date) {
        mStartingDate = date;
    }

    public void setEndingDate(String endingDate) {
        mEndingDate = endingDate;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    @Override
    public Integer getNotificationId() {
        return mParkingId;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setEntityId(int entityId) {
        mEntityId = entityId;
    }

    /**
     * Package-private setters forward to one notification instance; create builds it and returns
     * that same instance, so setters called after create change fields without rebuilding.
     */
    public static class Builder {
        private PeriodParkingNotification mNotification;

        public Builder(Context context) {
            mNotification = new PeriodParkingNotification(context);
        }

        /**
         * Despite the name, this stores the parking id, which getNotificationId then returns.
         */
        Builder setNotificationId(int id) {
            mNotification.setParkingId(id);
            return this;
        }

        Builder setState(String state) {
            mNotification.setState(state);
            return this;
        }

        Builder setEndingDate(String endingDate) {
            mNotification.setEndingDate(endingDate);
            return this;
        }

        Builder setStartingDate(String startingDate) {
            mNotification.setStartingDate(startingDate);
            return this;
        }

        Builder setPrice(String price) {
            mNotification.setPrice(price);
            return this;
        }

        Builder setDuration(long duration) {
            mNotification.setDuration(duration);
            return this;
        }

        Builder setEntityId(int entityId) {
            mNotification.setEntityId(entityId);
            return this;
        }

        PeriodParkingNotification create() {
            this.mNotification.build();
            return this.mNotification;
        }
    }
}
