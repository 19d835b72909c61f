/*
 * Parking for a fixed period, counted down by a decreasing timer whose remaining-time readings
 * update the parking's elapsed duration and move it to close-to-end, while timer state 4 ends it.
 * Unless the fee is constant, the timer gets a schedule built from the zone time provider, the
 * parking's dates and mSchedule, both on creation and on renewal. Starting and renewing go to
 * ParkingDataSource.
 */
package com.seldavan.iparque.models;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.adapters.SwipeToggleTimerScheduleAdapter;
import com.seldavan.iparque.components.ParkingDurationTimer;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimer;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimerSchedule;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleTimer;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.exceptions.ApplyBeforeFinishException;
import com.seldavan.iparque.exceptions.CannotRenewAnUndefinedParkingException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PeriodParking extends ParkingType {
    private static final String TAG = "PeriodParking";

    public PeriodParking(IParking parking) {
        super(parking);
    }

    @Override
    public void onProgressChange(long progress) {
        // A zero or negative reading is ignored here; the end of the period arrives through
        // onProgressStateChange with state 4.
        if (progress <= 0) {
            return;
        }

        long duration = mParking.getDuration();
        // Progress is the remaining time: with a duration of 3,600,000 ms and progress 240,000 ms
        // the elapsed duration is 3,360,000 ms.
        long currentDuration = duration - progress;

        // The check below reduces to the progress itself; toMinutes truncates, so 299,999 ms
        // counts as 4 minutes and triggers close-to-end while 300,000 ms does not, and
        // isCloseToEnd keeps it from firing twice.
        setCurrentDuration(currentDuration);

        /**
         * The parking is marked as close to end once less than 5 minutes remain.
         */
        if (TimeUnit.MILLISECONDS.toMinutes(mParking.getDuration() - currentDuration) < 5 && !mParking.isCloseToEnd()) {
            Log.i(TAG, "Parking is close to end!");

            try {
                mParking.getState().closeToEnd();
            } catch (ParkingStateException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgressStateChange(int progressState) {
        super.onProgressStateChange(progressState);

        // 4: timer ended
        if (progressState == 4) {
            try {
                mParking.getState().end();
            } catch (ParkingStateException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            } catch (ApplyBeforeFinishException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public Observable<SaveParkingResponse> start() {
        return ParkingDataSource.create(BaseApplication.getInstance().getEntityId(), mParking);
    }

    /**
     * Renew a IParking
     *
     * @param interval
     * @return
     */
    @Override
    public Observable<SaveParkingResponse> renew(long interval) throws CannotRenewAnUndefinedParkingException {
        // An id of 0 is treated as a parking not yet saved, which cannot be renewed.
        if (mParking.getId() == 0) {
            throw new CannotRenewAnUndefinedParkingException();
        }

        if (!mParking.hasConstantFee()) {
            // Rebuilt before the request from the current dates, and applied to the timer only if
            // one exists.
            ISwipeToggleTimerSchedule schedule = SwipeToggleTimerScheduleAdapter.newInstance(mParking.getParkingZoneTimeProvider(), mParking.getStartingDate(), mParking.getEndingDate(), mSchedule);

            if (mTimer != null) {
                mTimer.setSchedule(schedule);
            }
        }

        return ParkingDataSource.renew(BaseApplication.getInstance().getEntityId(), interval, mParking);
    }

    /**
     * Get Timer duration
     */
    @Override
    public long getTimerDuration() {
        long duration;
        long currentDuration;

        // With a constant fee an active parking counts down by wall time, ending date minus the
        // zone's current time in milliseconds; otherwise remaining time is duration minus elapsed,
        // e.g. 3,600,000 − 600,000 = 3,000,000 ms.
        if (mParking.hasConstantFee() && mParking.isActive()) {
            duration = mParking.getEndingDate().toDateTime().getMillis();
            currentDuration = mParking.getParkingZoneTimeProvider().now().toDateTime().getMillis();
        } else {
            duration = mParking.getDuration();
            currentDuration = mParking.getCurrentDuration();
        }

        return duration - currentDuration;
    }

    /**
     * Get parking timer
     *
     * @return
     */
    @Override
    public ISwipeToggleTimer getTimer() {
        // Created lazily and only once; a timer supplied through setTimer is returned as is,
        // without this being attached as its listener.
        if (mTimer == null) {
            mTimer = new ParkingDurationTimer(SwipeToggleTimer.MODE.DECREASING);
            mTimer.attachProgressListener(this);

            if (!mParking.hasConstantFee()) {
                ISwipeToggleTimerSchedule schedule = SwipeToggleTimerScheduleAdapter.newInstance(mParking.getParkingZoneTimeProvider(), mParking.getStartingDate(), mParking.getEndingDate(), mSchedule);
                mTimer.setSchedule(schedule);
            }
        }

        return mTimer;
    }

}
