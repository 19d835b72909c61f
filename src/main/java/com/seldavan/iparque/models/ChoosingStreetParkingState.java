/*
 * Handles the street-picking step of a parking setup. It is a ParkingState subclass acting on the
 * shared Parking in mParking. chooseStreet writes the street onto the parking location, makes it
 * the parking zone and zone time provider, and installs ChoosingFeeParkingState. Every other
 * action throws ParkingStateException. Start, schedule, waitingForStart, closeToEnd and the fee
 * and vehicle choices point back with the hint "chooseStreet". The city, zone, map, benefit and
 * lifecycle actions are refused without a hint.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingStreetParkingState extends ParkingState {

    /**
     * Creates an instance of choosing street parking state.
     * @param parking the parking instance.
     */
    protected ChoosingStreetParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.choosing_street;
        // Order 4 puts this state after the city state (2) and before the fee state (5).
        mOrder = 4;
    }

    @Override
    public void start() throws ParkingStateException {
        // Starting needs a street, because the fee step that follows depends on it.
        throw new ParkingStateException("You first need to choose parking street.", "chooseStreet");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking street.", "chooseStreet");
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
    public void renew(long money, long durationInSeconds,
                      DateTime renewedUntil) throws ParkingStateException {
        throw new ParkingStateException("You cannot renew an inactive parking.");
    }

    @Override
    public void chooseMapLocation(boolean noInternetAddress)
            throws ParkingStateException {
        chooseMapLocation(null, noInternetAddress);
    }

    @Override
    public void chooseMapLocation(LatLng latLng,
                                  boolean noInternetAddress) throws ParkingStateException {
        throw new ParkingStateException("You can't choose a map location at this point");
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city) throws ParkingStateException {
        chooseCity(configProvider, city, true);
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city, boolean changingCity) throws ParkingStateException {
        // The city and zone are fixed at this point, so both are refused without a hint. To change
        // them, the setup has to go through the earlier states again.
        throw new ParkingStateException("You already have chosen parking city.");
    }

    @Override
    public void chooseZone(Zone zone, boolean changingZone) throws ParkingStateException {
        throw new ParkingStateException("You already have chosen parking zone.");
    }

    @Override
    public void chooseZone(Zone zone) throws ParkingStateException {
        chooseZone(zone, true);
    }

    @Override
    public void chooseStreet(Street street) throws ParkingStateException {
        // Defaults changingStreet to true; that value reaches setState unchanged.
        chooseStreet(street,true);
    }

    @Override
    public void chooseStreet(Street street, boolean changingStreet) {
        mParking.getLocation().setStreet(street);
        mParking.getLocation().setParkingZone(street);
        mParking.setParkingZoneTimeProvider(street);
        // The state changes only after all three location fields hold the street, so the fee state
        // works from street-based zone data.
        mParking.setState(new ChoosingFeeParkingState(mParking), changingStreet);
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        // The fee overload delegates to the two-argument version, which throws, so a fee can never
        // be picked before a street.
        chooseFee(fee,true);
    }

    @Override
    public void chooseFee(Fee fee, boolean changingFee) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking street.","chooseStreet");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle,true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean changingVehicle) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking street.","chooseStreet");
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean changingBenefit) throws ParkingStateException {
        // The benefit refusal carries no hint, unlike the fee and vehicle refusals just above.
        throw new ParkingStateException("You first need to choose parking street.");
    }

    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking street.", "chooseStreet");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // Timing calls are refused with the street hint while the setup is incomplete.
        throw new ParkingStateException("You first need to choose parking street.", "chooseStreet");
    }
}
