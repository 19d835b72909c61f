/*
 * Contract for how a parking type drives its parking: start, renew, calculate and stop each return
 * an RxJava Observable of the matching server response. A swipe toggle timer can be set, unset and
 * read, and getTimerDuration reports its duration.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.components.SwipeToggleButton.Timer.ISwipeToggleTimer;
import com.seldavan.iparque.exceptions.CannotRenewAnUndefinedParkingException;
import com.seldavan.iparque.exceptions.CannotRenewStartStopParkingException;
import com.seldavan.sdk.iparque.responses.parking.CalculateParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.StopParkingResponse;

import rx.Observable;

public interface IParkingType {

    IParking getParking();

    Observable<SaveParkingResponse> start();

    /**
     * Renewal can be refused for an undefined parking or a start-stop parking, each with its own
     * checked exception.
     */
    Observable<SaveParkingResponse> renew(long duration)
            throws CannotRenewAnUndefinedParkingException, CannotRenewStartStopParkingException;

    Observable<CalculateParkingResponse> calculate();

    Observable<StopParkingResponse> stop();

    void setTimer(ISwipeToggleTimer timer);

    void unsetTimer();

    ISwipeToggleTimer getTimer();

    void setCurrentDuration(long minutes);

    long getTimerDuration();

}
