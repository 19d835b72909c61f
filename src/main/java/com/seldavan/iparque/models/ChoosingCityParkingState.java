/*
 * Handles the city-picking step of a parking setup. It is a ParkingState subclass that works on
 * the shared Parking held in mParking. Only the three-argument chooseCity does work: it writes the
 * city onto the parking's location, parking zone and zone time provider. It then replaces the
 * parking's state with either the zone-choosing or the street-choosing state, depending on an
 * entity config flag. Every other action throws ParkingStateException, and the delegating
 * one-argument overloads end in those throws too. Most refusals carry the second argument
 * "chooseCity", which matches the name of the one method this state accepts.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingCityParkingState extends ParkingState {

    /**
     * Creates an instance of choosing city parking state.
     * @param parking the parking instance.
     */
    protected ChoosingCityParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.choosing_city;
        // Among the states shown, order 2 places this after ChoosingMapLocation (1) and before the
        // street (4), fee (5) and vehicle (6) states.
        mOrder = 2;
    }

    @Override
    public void start() throws ParkingStateException {
        // Start, schedule, waitingForStart and closeToEnd are all refused until a city has moved
        // the parking to a later state.
        throw new ParkingStateException("You must choose your parking location.");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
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
        // Passing null reaches the two-argument overload, which throws whatever the coordinates
        // are, so neither variant records a location in this state.
        chooseMapLocation(null, noInternetAddress);
    }

    @Override
    public void chooseMapLocation(LatLng latLng, boolean noInternetAddress)
            throws ParkingStateException {
        throw new ParkingStateException("You can't choose a map location at this point");
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city) {
        // Defaults changingCity to true; that value reaches setState unchanged as its second
        // argument.
        chooseCity(configProvider, city, true);
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city, boolean changingCity) {
        // The same city object fills three slots before the state changes: location city, parking
        // zone and zone time provider. If a street is chosen later, ChoosingStreetParkingState
        // overwrites the parking zone and time provider with the street.
        mParking.getLocation().setCity(city);
        mParking.getLocation().setParkingZone(city);
        mParking.setParkingZoneTimeProvider(city);

        // The entity config decides whether a zone must be chosen; otherwise the street comes next
        Boolean showsZones = configProvider.getEntityBooleanConfig("bMostraZonas");

        // A null result is treated like false, so an entity with no value for "bMostraZonas" skips
        // zone choice. For example, null or FALSE installs ChoosingStreetParkingState, and only
        // TRUE installs ChoosingZoneParkingState. The check also avoids the NullPointerException
        // that unboxing a null Boolean would raise.
        if (showsZones != null && showsZones) {
            mParking.setState(new ChoosingZoneParkingState(mParking), changingCity);
        } else {
            mParking.setState(new ChoosingStreetParkingState(mParking), changingCity);
        }
    }

    @Override
    public void chooseZone(Zone zone, boolean changingZone) throws ParkingStateException {
        // A zone cannot be chosen before a city; the one-argument chooseZone also ends here, with
        // changingZone true.
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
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
    public void chooseStreet(Street street, boolean changingStreet) throws ParkingStateException {
        // A street is refused for the same reason; once a city is set, a street is accepted only
        // after setState has installed ChoosingStreetParkingState, either directly or after the
        // zone state.
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
    }

    @Override
    public void chooseFee(Fee fee, boolean changingFee) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle, true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean changingVehicle) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean changingBenefit) throws ParkingStateException {
        // Unlike the other choice refusals in this state, this one carries no method-name hint, so
        // callers reading the second argument get nothing to act on.
        throw new ParkingStateException("You first need to choose parking city.");
    }

    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // Lifecycle timing calls are refused before any location data exists, with the same
        // "chooseCity" hint as start.
        throw new ParkingStateException("You first need to choose parking city.", "chooseCity");
    }
}
