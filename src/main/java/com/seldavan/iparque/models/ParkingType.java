/*
 * Base behaviour shared by the parking kinds: it holds the parking, an optional timer and a
 * schedule, and reacts to timer events by driving the parking's state. As the timer's progress
 * listener it turns state code 3 into pause() and 2 into resume() on the parking's current state,
 * logging any ParkingStateException instead of passing it on. Calculating and stopping go to
 * ParkingDataSource with the application's entity id. Subclasses supply start, renew and timer
 * creation, and read mTimer and mSchedule directly.
 */
package com.seldavan.iparque.models;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimer;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleTimer;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.sdk.iparque.responses.parking.CalculateParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.StopParkingResponse;

import rx.Observable;

public abstract class ParkingType implements IParkingType, SwipeToggleTimer.OnProgressListener {


    /**
     * ParkingTypeFactory builds PeriodParking for this value and StartStopParking for any other
     * value, including 4.
     */
    public static final int TYPE_PERIOD = 1;
    public static final int TYPE_START_AND_STOP = 4;

    private static final String TAG = "ParkingType";
    protected IParking mParking;
    /**
     * Null until a timer is set or created; unsetTimer detaches this listener before clearing it,
     * so a dropped timer stops calling back into the parking.
     */
    protected ISwipeToggleTimer mTimer;
    protected Schedule mSchedule;

    public ParkingType(IParking parking) {
        mParking = parking;
    }

    @Override
    public void setCurrentDuration(long currentDuration) {
        mParking.setCurrentDuration(currentDuration);
    }

    @Override
    public void onProgressStateChange(int progressState) {
        // 3: timer paused, 2: timer resumed
        switch (progressState) {
            case 3:
                try {
                    mParking.getState().pause();
                } catch (ParkingStateException e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    mParking.getState().resume();
                } catch (ParkingStateException e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public Observable<CalculateParkingResponse> calculate() {
        return ParkingDataSource.calculate(BaseApplication.getInstance().getEntityId(), mParking);
    }

    @Override
    public Observable<StopParkingResponse> stop() {
        return ParkingDataSource.stop(BaseApplication.getInstance().getEntityId(), mParking);
    }

    /**
     * Set the parking timer
     *
     * @param timer
     */
    @Override
    public void setTimer(ISwipeToggleTimer timer) {
        // Only stores the timer; unlike PeriodParking.getTimer, it does not attach this as a
        // progress listener.
        mTimer = timer;
    }

    @Override
    public void unsetTimer() {
        if (mTimer != null) {
            mTimer.detachProgressListener(this);
            mTimer = null;
        }
    }

    @Override
    public void onProgressMaxChange(long max) {
    }

    public void setSchedule(Schedule schedule) {
        mSchedule = schedule;
    }

    /**
     * Get parking instance
     *
     * @return
     */
    @Override
    public IParking getParking() {
        return mParking;
    }

    /**
     * Get schedule instance
     *
     * @return
     */
    public Schedule getSchedule() {
        return mSchedule;
    }
}
