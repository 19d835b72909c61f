/*
 * Parking state in which a zone has to be picked before anything else can happen. Every action
 * method throws ParkingStateException except chooseZone, which records the zone on the parking's
 * location, sets the zone as the parking's time provider and replaces the state with
 * ChoosingStreetParkingState. Overloads that lack an emitParkingEvent flag delegate to their
 * flagged form with true, so callers that pass no flag get an emitted event.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingZoneParkingState extends ParkingState {

    /**
     * Sets the display name resource and an order of 3, which ComparableState.compareTo uses to
     * rank this state against the others.
     */
    protected ChoosingZoneParkingState(Parking parking) {
        super(parking);

        mNameResource = R.string.choosing_zone;
        mOrder = 3;
    }

    @Override
    public void start() throws ParkingStateException {
        // Starting requires a chosen zone; the extra "chooseZone" argument is passed with the
        // other rejections that name the missing zone.
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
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
    public void stop() throws ParkingStateException {
        throw new ParkingStateException("You cannot stop an inactive parking.");
    }

    @Override
    public void renew(long feeId, long duration, DateTime since) throws ParkingStateException {
        throw new ParkingStateException("You cannot renew an inactive parking.");
    }

    @Override
    public void chooseMapLocation(boolean goToLastParking) throws ParkingStateException {
        // Delegates with a null location, so the single-argument form fails with the same
        // exception as the two-argument one.
        chooseMapLocation(null, goToLastParking);
    }

    @Override
    public void chooseMapLocation(LatLng latLng, boolean goToLastParking) throws ParkingStateException {
        throw new ParkingStateException("You can't choose a map location at this point");
    }

    @Override
    public void chooseCity(EntityConfigProvider iParqueConfig, City city) throws ParkingStateException {
        // Delegates with emitParkingEvent true; the flagged overload then rejects the call because
        // a city can't be picked in this state.
        chooseCity(iParqueConfig, city, true);
    }

    @Override
    public void chooseCity(EntityConfigProvider iParqueConfig, City city, boolean emitParkingEvent) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }


    @Override
    public void chooseZone(Zone zone, boolean emitParkingEvent) {
        // The location's zone, its parking zone and the parking's zone time provider are all set
        // before setState, so they are already in place when the ChoosingStreetParkingState is
        // installed.
        mParking.getLocation().setZone(zone);
        mParking.getLocation().setParkingZone(zone);
        mParking.setParkingZoneTimeProvider(zone);
        // Passing emitParkingEvent false swaps the state without an event; this is the only
        // transition out of this state in the class.
        mParking.setState(new ChoosingStreetParkingState(mParking), emitParkingEvent);
    }


    @Override
    public void chooseZone(Zone zone) throws ParkingStateException {
        // Unlike the flagged overload this one declares ParkingStateException, although the
        // delegation itself never throws it.
        chooseZone(zone, true);
    }

    @Override
    public void chooseStreet(Street street) throws ParkingStateException {
        chooseStreet(street, true);
    }

    @Override
    public void chooseStreet(Street street, boolean emitParkingEvent) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        chooseFee(fee, true);
    }

    @Override
    public void chooseFee(Fee fee, boolean emitParkingEvent) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle, true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean emitParkingEvent) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean emitParkingEvent) throws ParkingStateException {
        // Unlike the other zone rejections, this one carries no "chooseZone" argument.
        throw new ParkingStateException("You first need to choose your parking zone.");
    }

    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking zone.", "chooseZone");
    }
}
