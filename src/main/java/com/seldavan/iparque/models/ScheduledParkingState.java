/*
 * Scheduled state of a parking. Resuming before the starting date raises the already-scheduled
 * error; otherwise the parking becomes active. Both stop and cancel move it to the canceled state.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;

public class ScheduledParkingState extends ActiveParkingState {

    private static final String TAG = "ScheduledParkingState" ;

    protected ScheduledParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.scheduled;

        mOrder = 9;
    }

    @Override
    public void resume() throws ParkingStateException {
        // schedule() always throws in this state, so resuming before the start date ends in a
        // ParkingStateException; with no time provider, the parking is activated at once.
        if(mParking.getParkingZoneTimeProvider() != null && mParking.getParkingZoneTimeProvider().now().compareTo(mParking.getStartingDate()) < 0){
            schedule();
            return;
        }

        mParking.setState(new ActiveParkingState(mParking), true);
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("Parking is already scheduled.");
    }

    @Override
    public void cancel() {
        mParking.setState(new CanceledParkingState(mParking), true);
    }

    @Override
    public void stop() {
        cancel();
    }
}
