/*
 * Parking state for an active parking that is nearing its end, ranked with order 10; it behaves as
 * ActiveParkingState except for renewing and the close-to-end transition.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.NoFeePeriodsException;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.exceptions.NumberMaxOfWeekDaysReachedException;
import com.seldavan.iparque.exceptions.ParkingStateException;

import org.joda.time.DateTime;

public class CloseToEndParkingState extends ActiveParkingState {
    protected CloseToEndParkingState(Parking parking) {
        super(parking);

        mNameResource = R.string.ending;
        mOrder = 10;
    }

    @Override
    public void renew(long entityFeeId, long duration, DateTime since) throws NoBalanceException, NoFeePeriodsException, NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException {
        // If the inherited renewal throws, the state is left unchanged; the switch below runs only
        // after it succeeds, and emits no parking event.
        super.renew(entityFeeId, duration, since);

        //A renewed parking is no longer close to end, so it goes back to the active state
        mParking.setState(new ActiveParkingState(mParking), false);
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // This state is itself the close-to-end state, so entering it again is rejected.
        throw new ParkingStateException("Parking is already close to end.");
    }
}
