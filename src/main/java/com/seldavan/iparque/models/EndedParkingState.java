/*
 * Terminal parking state: every operation, from start and renew to choosing a city, zone, street,
 * fee, vehicle, benefit or map location, throws ParkingStateException, so nothing can change the
 * parking through this state. Overloads without a notify or selection flag delegate to their
 * fuller versions, which throw too, so both entry points fail with the same message.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class EndedParkingState extends ParkingState {

    /**
     * Sets the name string resource and the order value in the fields ParkingState holds; nothing
     * else about the parking is touched.
     */
    protected EndedParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.ended;
        mOrder = 11;
    }

    @Override
    public void start() throws ParkingStateException {
        // Starting is rejected before any state change, so the parking stays in this state.
        throw new ParkingStateException("You cannot start an ended parking.");
    }

    /**
     * end, stop and closeToEnd all throw with the same message.
     */
    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You already ended/stopped this parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You cannot schedule an ended parking.");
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
        throw new ParkingStateException("You already ended/stopped this parking.");
    }

    /**
     * The start time, duration and current time are ignored; no renewal is computed before
     * throwing.
     */
    @Override
    public void renew(long startTime, long duration, DateTime currentTime) throws ParkingStateException {
        throw new ParkingStateException("You cannot renew an ended parking.");
    }

    /**
     * Delegates with a null location, so both overloads end at the same exception.
     */
    @Override
    public void chooseMapLocation(boolean isMapSelection) throws ParkingStateException {
        chooseMapLocation(null,isMapSelection);
    }

    @Override
    public void chooseMapLocation(LatLng newLoc, boolean isMapSelection) throws ParkingStateException {
        throw new ParkingStateException("You can't choose a map location at this point");
    }

    /**
     * Passes toNotify true to the three-argument version, which throws.
     */
    @Override
    public void chooseCity(EntityConfigProvider provider, City city) throws ParkingStateException {
        chooseCity(provider, city,true);
    }

    @Override
    public void chooseCity(EntityConfigProvider provider, City city, boolean toNotify) throws ParkingStateException {
        throw new ParkingStateException("You cannot choose city of an ended parking.");
    }

    @Override
    public void chooseZone(Zone zone, boolean toNotify) throws ParkingStateException {
        throw new ParkingStateException("You cannot choose zone of an ended parking.");
    }

    /**
     * The single-argument chooseZone, chooseStreet, chooseFee and chooseVehicle all pass true for
     * the flag and reach the throwing overload.
     */
    @Override
    public void chooseZone(Zone zone) throws ParkingStateException {
        chooseZone(zone, true);
    }

    @Override
    public void chooseStreet(Street street) throws ParkingStateException {
        chooseStreet(street,true);
    }

    @Override
    public void chooseStreet(Street street,boolean toNotify) throws ParkingStateException {
        throw new ParkingStateException("You cannot choose street of an ended parking.");
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        chooseFee(fee, true);
    }

    @Override
    public void chooseFee(Fee fee, boolean toNotify) throws ParkingStateException {
        throw new ParkingStateException("You cannot choose fee of an ended parking.");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle, true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean toNotify) throws ParkingStateException {
        throw new ParkingStateException("You cannot choose vehicle of an ended parking.");
    }

    /**
     * Passes removePrevious true; the two-argument version throws whatever the flag is.
     */
    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit,true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean removePrevious) throws ParkingStateException {
        throw new ParkingStateException("You cannot choose a benefit for an ended parking.");
    }

    /**
     * waitingForStart also fails, so an ended parking cannot be moved back to waiting.
     */
    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You cannot restart an ended parking.");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        throw new ParkingStateException("You already ended/stopped this parking.");
    }
}
