/*
 * Handles the vehicle-picking step of a parking setup. It is a ParkingState subclass acting on the
 * shared Parking in mParking. chooseVehicle stores the vehicle and installs
 * ChoosingBenefitParkingState, moving the setup to the benefit step. All other actions throw
 * ParkingStateException. Start, schedule and waitingForStart point back with the hint
 * "chooseVehicle". City, zone, street and fee choices are refused as already made, without a hint.
 * closeToEnd is refused because the parking has not started.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.NoFeePeriodsException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingVehicleParkingState extends ParkingState {

    /**
     * Creates an instance of choosing vehicle state for a parking.
     * @param parking the parking instance.
     */
    protected ChoosingVehicleParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.choosing_vehicle;
        // Order 6 is the highest among the states shown and follows the fee state's 5.
        mOrder = 6;
    }

    @Override
    public void start() throws ParkingStateException {
        // Start and schedule need a vehicle first and return the hint naming chooseVehicle.
        throw new ParkingStateException("You first need to choose your parking vehicle.", "chooseVehicle");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking vehicle.", "chooseVehicle");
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
    public void chooseMapLocation(LatLng latLng, boolean noInternetAddress)
            throws ParkingStateException {
        throw new ParkingStateException("You can't choose a map location at this point");
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city) throws ParkingStateException {
        chooseCity(configProvider, city, true);
    }

    @Override
    public void chooseCity(EntityConfigProvider configProvider, City city, boolean changingCity) throws ParkingStateException {
        // Every earlier choice is refused here without a hint, so the city, zone, street and fee
        // set by earlier states stay as they are.
        throw new ParkingStateException("You already have chosen your parking zone.");
    }

    @Override
    public void chooseZone(Zone zone, boolean changingZone) throws ParkingStateException {
        throw new ParkingStateException("You already have chosen your parking zone.");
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
        throw new ParkingStateException("You already have chosen your parking street.");
    }

    @Override
    public void chooseFee(Fee fee) throws ParkingStateException {
        chooseFee(fee,true);
    }

    @Override
    public void chooseFee(Fee fee, boolean changingFee) throws ParkingStateException {
        throw new ParkingStateException("You already have chosen your parking fee.");
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException,
            NoFeePeriodsException {
            // Defaults changingVehicle to true before delegating to the two-argument version.
            chooseVehicle(vehicle,true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean changingVehicle) throws ParkingStateException, NoFeePeriodsException {

        // There is no null check here, so any value passed, including null, is handed to
        // setVehicle before the state changes. If setVehicle throws, the state stays as it is.
        mParking.setVehicle(vehicle);
        // The benefit state is installed only after the vehicle is stored, so that state always
        // sees a vehicle set.
        mParking.setState(new ChoosingBenefitParkingState(mParking), changingVehicle);
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean changingBenefit) throws ParkingStateException {
        // Benefit choice is refused until a vehicle is picked, with no hint, unlike start and
        // schedule.
        throw new ParkingStateException("You first need to choose your parking vehicle.");
    }

    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking vehicle.", "chooseVehicle");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // Unlike the other refusals here, closeToEnd reports that the parking has not started
        // rather than pointing to vehicle choice.
        throw new ParkingStateException("Parking has not started yet.");
    }
}
