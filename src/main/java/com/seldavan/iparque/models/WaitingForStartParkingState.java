/*
 * The parking state that comes before timing begins. start() stamps the purchase date from the
 * zone clock, applies the transaction for period parkings, and starts the parking type's timer. It
 * then moves the parking to ScheduledParkingState if its starting date is still ahead, or to
 * ActiveParkingState otherwise. Apart from waitingForStart and schedule, every transition throws
 * ParkingStateException, so the city, zone, street, fee, vehicle, benefit and map location cannot
 * change from here. Each overload without a notify flag delegates to the one that takes it.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class WaitingForStartParkingState extends ParkingState {

    private static final String TAG = "WaitingFSParkState";

    /**
     * Only the label resource and order are set here; the parking reference is stored by
     * ParkingState's constructor.
     */
    protected WaitingForStartParkingState(Parking parking) {
        super(parking);

        mNameResource = R.string.waiting_for_start;
        mOrder = 7;
    }

    @Override
    public void waitingForStart(){

    }

    @Override
    public void start() throws ParkingStateException, NoBalanceException {
        //Start timer
        mParking.setPurchaseDate(mParking.getParkingZoneTimeProvider().now());

        // Only period parkings apply their transaction here, after the purchase date is set and
        // before the timer starts.
        if(mParking.is(PeriodParking.class)) {
            mParking.getTransaction().apply();
        }

        // Constant fees pass both the full duration and the time left until the ending date; for
        // example, a duration of 7,200,000 ms with an ending date of 10:00 and a zone clock at
        // 08:30 starts the timer with 7,200,000 and 5,400,000.
        if(mParking.hasConstantFee()){
            long totalMillis = mParking.getDuration();
            long duration = mParking.getEndingDate().toDateTime().getMillis() - mParking.getParkingZoneTimeProvider().now().toDateTime().getMillis();

            mParking.getType().getTimer().start(totalMillis,duration);
        }else {
            // All other fees start the timer with the duration alone.
            mParking.getType().getTimer().start(mParking.getDuration());
        }

        // If now is previous to the starting parking time, it transitions to scheduleState, otherwise, it only changes the state to active
        if (mParking.getParkingZoneTimeProvider() != null && mParking.getParkingZoneTimeProvider().now().compareTo(mParking.getStartingDate()) < 0) {
            // The zone clock is still before the starting date, so schedule() moves the parking to
            // ScheduledParkingState.
            schedule();
        } else {
            // The starting date has been reached or passed, or there is no time provider, so the
            // parking becomes active.
            mParking.setState( new ActiveParkingState(mParking), true);
        }
    }

    @Override
    public void schedule() throws ParkingStateException {
        // Allowed from this state: the parking moves straight to ScheduledParkingState and no
        // timer is started.
        mParking.setState(new ScheduledParkingState(mParking), true);
    }

    @Override
    public void pause() throws ParkingStateException {
        throw new ParkingStateException("Cannot pause this parking.");
    }

    @Override
    public void resume() throws ParkingStateException {
        throw new ParkingStateException("Cannot resume this parking.");
    }

    @Override
    public void cancel() throws ParkingStateException {
        throw new ParkingStateException("Cannot cancel this parking.");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void stop() throws ParkingStateException {
        throw new ParkingStateException("You cannot stop an inactive parking.");
    }

    @Override
    public void renew(long price, long duration, DateTime startingDate) throws ParkingStateException {
        throw new ParkingStateException("You cannot renew an inactive parking.");
    }

    @Override
    public void chooseMapLocation(boolean notify) throws ParkingStateException {
        // With no location given, this delegates to the two-argument overload, which always
        // throws.
        chooseMapLocation(null, notify);
    }

    @Override
    public void chooseMapLocation(LatLng latLng, boolean notify) throws ParkingStateException {
        throw new ParkingStateException("You can't choose a map location at this point");
    }

    @Override
    public void chooseCity(EntityConfigProvider entityConfigProvider, City city) throws ParkingStateException {
        chooseCity(entityConfigProvider, city, true);
    }

    @Override
    public void chooseCity(EntityConfigProvider entityConfigProvider, City city, boolean notify) throws ParkingStateException {
        throw new ParkingStateException("You already chose parking city.");
    }

    @Override
    public void chooseZone(Zone zone, boolean notify) throws ParkingStateException {
        throw new ParkingStateException("You already chose parking zone.");
    }

    @Override
    public void chooseZone(Zone zone) throws ParkingStateException {
        chooseZone(zone, true);
    }

    @Override
    public void chooseStreet(Street street) throws ParkingStateException {
        chooseStreet(street, true);
    }

    @Override
    public void chooseStreet(Street street, boolean notify) throws ParkingStateException {
        throw new ParkingStateException("You already chose parking street.");
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        chooseFee(fee, true);
    }

    @Override
    public void chooseFee(Fee fee, boolean notify) throws ParkingStateException {
        throw new ParkingStateException("You already chose parking fee.");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle, true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean notify) throws ParkingStateException {
        throw new ParkingStateException("You already chose parking vehicle.");
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean notify) throws ParkingStateException {
        // The same refusal covers both a benefit that was already chosen and a vehicle that has
        // none.
        throw new ParkingStateException("You already have chosen your benefit, or this vehicle do not have benefits");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // Refused because timing has not begun in this state.
        throw new ParkingStateException("Parking has not been started yet.");
    }
}
