/*
 * Open-ended parking whose timer counts upward from the start. The elapsed progress is pushed to
 * the parking roughly once per minute of growth. Starting goes through ParkingDataSource, and
 * renewing is refused with an exception. When a fee exists, the timer gets a schedule that spans
 * seven days from the starting date.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.adapters.SwipeToggleTimerScheduleAdapter;
import com.seldavan.iparque.components.ParkingDurationTimer;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimer;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimerSchedule;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleTimer;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.exceptions.CannotRenewStartStopParkingException;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;

public class StartStopParking extends ParkingType {

    private static final String TAG = "StartStopParking";
    private static final long UPDATE_DURATION_RATE = 60000;
    /**
     * Duration threshold, in milliseconds, for the next push to the parking; it starts from the
     * parking's stored duration.
     */
    private long mLastDurationUpdate = 0;

    public StartStopParking(IParking parking){
        super(parking);
        mLastDurationUpdate = parking.getDuration();
    }

    @Override
    public void onProgressChange(long progress){
        setCurrentDuration(progress);
    }

    @Override
    public void setCurrentDuration(long duration){
        super.setCurrentDuration(duration);

        // With a zero marker, the first call sets the marker to 1 and pushes. After that, a push
        // happens once the duration reaches the marker plus 60000, e.g. at 60001 and then at
        // 120001. The marker moves one step per push, so a jump of several minutes takes several
        // calls to catch up.
        if(mLastDurationUpdate == 0 || (mLastDurationUpdate + UPDATE_DURATION_RATE <= duration)){
            mLastDurationUpdate = mLastDurationUpdate == 0 ? UPDATE_DURATION_RATE / UPDATE_DURATION_RATE : mLastDurationUpdate + UPDATE_DURATION_RATE;
            mParking.setDuration(duration);

            long millis = TimeUnit.MINUTES.toMillis(1);
        }
    }

    @Override
    public Observable<SaveParkingResponse> start() {
        return ParkingDataSource.start(BaseApplication.getInstance().getEntityId(), this.mParking);
    }

    @Override
    public Observable<SaveParkingResponse> renew(long duration) throws CannotRenewStartStopParkingException {
        throw new CannotRenewStartStopParkingException();
    }

    @Override
    public long getTimerDuration(){
        // Elapsed time is counted only once the start date has passed and the parking is active;
        // otherwise the result is 0. The calculator's result is multiplied by 1000, so it is
        // treated as seconds.
        if(mParking.getParkingZoneTimeProvider().now().toDate().getTime() >= mParking.getStartingDate().toDate().getTime() && mParking.isActive()){
            long duration = mParking.getDateCalculator().getDurationByInterval(mParking.getStartingDate(), mParking.getParkingZoneTimeProvider().now());
            return duration * 1000L;
        }

        return 0;
    }

    @Override
    public ISwipeToggleTimer getTimer() {
        if(mTimer == null){
            mTimer = new ParkingDurationTimer(SwipeToggleTimer.MODE.INCREASING);
            mTimer.attachProgressListener(this);

            if(mParking.getFee() != null){
                DateTime endDate = mParking.getStartingDate().plusDays(7);
                ISwipeToggleTimerSchedule schedule = SwipeToggleTimerScheduleAdapter.newInstance(mParking.getParkingZoneTimeProvider(), mParking.getStartingDate(), endDate, mSchedule);
                mTimer.setSchedule(schedule);
            }
        }

        return mTimer;
    }
}
