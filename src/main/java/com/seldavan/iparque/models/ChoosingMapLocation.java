/*
 * Handles the first step of a parking setup (order 1), in which a map position is taken. It is a
 * ParkingState subclass acting on the shared Parking in mParking. chooseMapLocation optionally
 * records the vehicle's coordinates, then installs ChoosingCityParkingState so that the city step
 * follows. All other actions throw ParkingStateException. Most carry the hint "chooseMapLocation",
 * matching the one method this state accepts. The lifecycle actions, chooseCity and chooseBenefit
 * carry none.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingMapLocation extends ParkingState {

    /**
     * Creates an instance of choosing map location parking state.
     * @param parking the parking instance.
     */
    protected ChoosingMapLocation(Parking parking) {
        super(parking);
        mNameResource = R.string.choosing_city;
        // Order 1 is the lowest among the states shown, ahead of the city state's 2.
        mOrder = 1;
    }

    @Override
    public void start() throws ParkingStateException {
        // Start and schedule are refused until a location has moved the setup on to the city step.
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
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
        // The no-coordinate overload passes null, so it advances to the city step without touching
        // the vehicle location.
        chooseMapLocation(null, noInternetAddress);
    }

    @Override
    public void chooseMapLocation(LatLng latLng, boolean noInternetAddress)
            throws ParkingStateException {
        // Null coordinates skip setVehicleLocation and leave the parking's existing vehicle
        // location as it was. For example, latLng (38.7, -9.1) stores latitude 38.7 and longitude
        // -9.1 before the state changes.
        if (latLng != null) {
            mParking.setVehicleLocation(latLng.latitude, latLng.longitude);
        }
        // noInternetAddress goes to setState as its second argument, the slot the other states
        // fill with their changing flag.
        mParking.setState(new ChoosingCityParkingState(mParking), noInternetAddress);
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city) throws ParkingStateException {
        chooseCity(configProvider, city, true);
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city, boolean changingCity) throws ParkingStateException {
        // chooseCity is refused here without a hint. A city is accepted only after
        // chooseMapLocation has installed ChoosingCityParkingState.
        throw new ParkingStateException("You already have chosen parking city.");
    }

    @Override
    public void chooseZone(Zone zone, boolean changingZone) throws ParkingStateException {
        // Zone, street, fee and vehicle choices all need the location step first and point back to
        // it with the hint.
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void chooseZone(Zone zone) throws ParkingStateException {
        chooseZone(zone, true);
    }

    @Override
    public void chooseStreet(Street street) throws ParkingStateException {
        chooseStreet(street,true);
    }

    @Override
    public void chooseStreet(Street street, boolean changingStreet) throws ParkingStateException {
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void chooseFee(Fee fee, boolean changingFee) throws ParkingStateException {
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle,true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean changingVehicle) throws ParkingStateException {
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean changingBenefit) throws ParkingStateException {
        // The benefit refusal is the only choice refusal in this state without a method-name hint.
        throw new ParkingStateException("You need to choose a parking location first.");
    }

    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // Timing calls cannot apply before any location exists, so they are refused with the
        // location hint.
        throw new ParkingStateException("You need to choose a parking location first.", "chooseMapLocation");
    }
}
