package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;

/**
 * A paused parking inherits every transition of ActiveParkingState except pause and resume.
 */
public class PausedParkingState extends ActiveParkingState {

    protected PausedParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.paused;
        mOrder = 9;
    }


    /**
     * See ActiveParkingState.pause()
     *
     * @throws ParkingStateException
     */
    @Override
    public void pause() throws ParkingStateException {
        // Pausing twice is rejected, so the caller learns that the state did not change.
        throw new ParkingStateException("You already paused this parking.");
    }

    /**
     * Allows you to change the state of a parking to ActiveParkingState.
     */
    @Override
    public void resume() throws ParkingStateException {
        // Returns to a fresh ActiveParkingState instead of restoring an earlier instance.
        mParking.setState(new ActiveParkingState(mParking), false);
    }
}
