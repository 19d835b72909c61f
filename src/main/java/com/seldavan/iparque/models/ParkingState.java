/*
 * Abstract base for the states a Parking moves through. Each state holds the parking it acts on,
 * an optional string resource for its display name, and a list of listeners that notifyObservers
 * calls with the current state. Concrete states implement every transition: choosing city, zone,
 * street, map location, fee, vehicle or benefit, and start, pause, resume, stop, cancel, schedule,
 * closeToEnd, end and renew. Each transition may throw ParkingStateException or one of the domain
 * exceptions listed on it.
 */
package com.seldavan.iparque.models;

import android.content.res.Resources;

import com.seldavan.iparque.exceptions.ApplyBeforeFinishException;
import com.seldavan.iparque.exceptions.CannotConvertNullParkingTypeException;
import com.seldavan.iparque.exceptions.CannotStartScheduledParkingException;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.NoFeePeriodsException;
import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;
import com.seldavan.iparque.exceptions.NoParkingPriceCalculatorException;
import com.seldavan.iparque.exceptions.NoParkingZoneScheduleException;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.exceptions.NumberMaxOfWeekDaysReachedException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class ParkingState  extends ComparableState {

    /**
     * attach does not check for duplicates, so a listener added twice is called twice per
     * notification. Calling remove drops only one copy.
     */
    private List<OnStateChangeListener> mObservers = new ArrayList<>();

    /**
     * Stays null until a subclass sets it, in which case getDescription returns the literal
     * "Undefined".
     */
    protected Integer mNameResource;
    protected Parking mParking;


    protected ParkingState(Parking parking) {
        mParking = parking;
    }

    public Parking getParking() {
        return mParking;
    }
    public void setParking(Parking parking) {
        mParking = parking;
    }


    public interface OnStateChangeListener {
        void onParkingStateChange(ParkingState currentState);
    }

    public void attach(OnStateChangeListener observer) {
        mObservers.add(observer);
    }

    public void detach(OnStateChangeListener observer) {
        mObservers.remove(observer);
    }

    /**
     * Listeners are called in the order they were attached. A listener that attaches or detaches
     * during its callback makes the for-each over the ArrayList throw
     * ConcurrentModificationException.
     */
    protected void notifyObservers() {
        for (OnStateChangeListener listener : mObservers) {
            listener.onParkingStateChange(this);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later notifications.
     */
    public List<OnStateChangeListener> getObservers() {
        return mObservers;
    }

    /**
     * The given list is kept as-is rather than copied. A null list makes hasObservers, attach and
     * notifyObservers throw NullPointerException.
     */
    public void setObservers(List<OnStateChangeListener> observers) {
        this.mObservers = observers;
    }

    public boolean hasObservers() {

        return !mObservers.isEmpty();

    }

    /**
     * Looks up the resource through the given Resources each time it is called.
     */
    public String getDescription(Resources resources) {
        if (mNameResource != null) {
            return resources.getString(mNameResource);
        }
        return "Undefined";
    }

    public abstract void chooseZone(final Zone zone, final boolean skipValidation) throws ParkingStateException;

    public abstract void chooseStreet(final Street street, final boolean skipValidation) throws ParkingStateException;

    public abstract void chooseMapLocation(final LatLng mapLocation, final boolean skipValidation) throws ParkingStateException;

    public abstract void chooseMapLocation(final boolean skipValidation) throws ParkingStateException;

    public abstract void pause() throws ParkingStateException;

    public abstract void resume() throws ParkingStateException;

    public abstract void waitingForStart() throws ParkingStateException;

    public abstract void start() throws ParkingStateException,
            NoBalanceException,
            NoFeePeriodsException,
            NoParkingPriceCalculatorException,
            NumberMaxOfHolidaysReachedException,
            NoParkingZoneScheduleException,
            CannotStartScheduledParkingException,
            NumberMaxOfWeekDaysReachedException;

    public abstract void stop() throws ParkingStateException, NoFeePeriodsException, NoBalanceException, ApplyBeforeFinishException;

    public abstract void cancel() throws ParkingStateException;

    public abstract void closeToEnd() throws ParkingStateException;

    public abstract void end() throws ParkingStateException, ApplyBeforeFinishException;

    public abstract void schedule() throws ParkingStateException;

    public abstract void chooseCity(final EntityConfigProvider configProvider, final City city, final boolean skipValidation) throws ParkingStateException;

    public abstract void chooseCity(final EntityConfigProvider configProvider, final City city) throws ParkingStateException;

    public abstract void chooseZone(final Zone zone) throws ParkingStateException;

    public abstract void chooseStreet(final Street street) throws ParkingStateException;

    /**
     * Every fee, vehicle and benefit choice has an overload with an extra silent flag, and each
     * concrete state must implement both forms.
     */
    public abstract void chooseFee(final Fee fee, final boolean silent) throws ParkingStateException, NoBalanceException, NoFeePeriodsException, NoParkingDurationLimitException, CannotConvertNullParkingTypeException, NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException;

    public abstract void chooseFee(final Fee fee) throws ParkingStateException, NoBalanceException, NoFeePeriodsException, NoParkingDurationLimitException, CannotConvertNullParkingTypeException, NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException;

    public abstract void chooseVehicle(final ParkingVehicle vehicle, final boolean silent) throws ParkingStateException, NoBalanceException, NoFeePeriodsException;

    public abstract void chooseVehicle(final ParkingVehicle vehicle) throws ParkingStateException, NoBalanceException, NoFeePeriodsException;

    public abstract void chooseBenefit(final Benefit benefit, final boolean silent) throws ParkingStateException, NoBalanceException, NoFeePeriodsException;

    public abstract void chooseBenefit(final Benefit benefit) throws ParkingStateException, NoBalanceException, NoFeePeriodsException;

    /**
     * Takes the renewal as raw numbers and a new ending date. Concrete states may throw the
     * balance and fee-period exceptions, or the weekday and holiday limit exceptions, listed here.
     */
    public abstract void renew(long fee,
                               long duration,
                               DateTime endingDate)
            throws ParkingStateException,
            NoFeePeriodsException,
            NoBalanceException,
            NumberMaxOfWeekDaysReachedException,
            NumberMaxOfHolidaysReachedException;

}
