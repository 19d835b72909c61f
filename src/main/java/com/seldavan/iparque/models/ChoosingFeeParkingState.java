/*
 * Handles the fee-picking step of a parking setup. It is a ParkingState subclass acting on the
 * shared Parking in mParking. chooseFee stores the fee and derives the parking's duration; for a
 * constant fee it also computes the ending date. It converts the parking type when the fee has a
 * positive default duration, then installs ChoosingVehicleParkingState. Every other action throws
 * ParkingStateException. Start, schedule, waitingForStart, closeToEnd and the city, zone, street
 * and vehicle choices carry the hint "chooseFee". The lifecycle actions, map location and benefit
 * choices carry no hint.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.CannotConvertNullParkingTypeException;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.NoFeePeriodsException;
import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.exceptions.NumberMaxOfWeekDaysReachedException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingFeeParkingState extends ParkingState {


    private static final String TAG = "ChoosingFeeParkingState";

    /**
     * Creates an instance of choosing fee state for a parking.
     * @param parking the parking instance.
     */
    protected ChoosingFeeParkingState(Parking parking) {
        super(parking);
        mNameResource = R.string.choosing_fee;
        // Order 5 places this state after the street state (4) and before the vehicle state (6).
        mOrder = 5;
    }

    @Override
    public void start() throws ParkingStateException {
        // Starting or scheduling needs a fee, because the duration and ending date are derived
        // only inside chooseFee.
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
    }

    @Override
    public void end() throws ParkingStateException {
        throw new ParkingStateException("You cannot end an inactive parking.");
    }

    @Override
    public void schedule() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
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
        // Earlier choices are refused here with the fee hint, so a city, zone or street cannot be
        // changed once this state is active.
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
    }

    @Override
    public void chooseZone(Zone zone, boolean changingZone) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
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
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
    }

    @Override
    public void chooseFee(Fee fee) throws NoBalanceException, NoFeePeriodsException,
            NoParkingDurationLimitException, CannotConvertNullParkingTypeException,
            NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException {

        // Unlike the one-argument overloads in the other states, this one passes false as
        // changingFee. That false reaches setState as its second argument.
        chooseFee(fee, false);
    }

    @Override
    public void chooseFee(Fee fee, boolean changingFee) throws NoFeePeriodsException,
            NoParkingDurationLimitException, CannotConvertNullParkingTypeException,
            NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException {

        // The fee is stored first so that the hasConstantFee check below runs with it in place. If
        // getEndingDate or ParkingTypeFactory.convert throws one of the declared exceptions, the
        // fee and duration stay set while the state is not advanced. A null fee is dereferenced at
        // the latest at the default-duration check, so it never reaches setState.
        mParking.setFee(fee);

        // Example: a constant fee with default duration 3600 gives duration 3600, plus an ending
        // date that the parking's date calculator derives from that fee and 3600. A non-constant
        // fee gets duration 0, and no ending date is set here.
        if (mParking.hasConstantFee()) {
            long duration = fee.getDefaultDuration();
            mParking.setDuration(duration);
            DateTime endingDate = mParking.getDateCalculator().getEndingDate(fee, duration);
            mParking.setEndingDate(endingDate);
        } else {
            mParking.setDuration(0L);
        }

        // This reads the fee's default duration regardless of hasConstantFee. A non-constant fee
        // with default 3600 therefore still has its type converted, even though its duration was
        // just set to 0. A default of 0 leaves the type unchanged.
        if (fee.getDefaultDuration() > 0L) {
            // Now it has time limit
            mParking.setType(ParkingTypeFactory.convert(1, mParking.getType()));
        }
        // Reached only when no exception was thrown above, so the vehicle state always sees the
        // fee, duration and possibly converted type.
        mParking.setState(new ChoosingVehicleParkingState(mParking), changingFee);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
        chooseVehicle(vehicle, true);
    }

    @Override
    public void chooseVehicle(ParkingVehicle vehicle, boolean changingVehicle) throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
    }

    @Override
    public void chooseBenefit(Benefit benefit) throws ParkingStateException {
        chooseBenefit(benefit, true);
    }

    @Override
    public void chooseBenefit(Benefit benefit, boolean changingBenefit) throws ParkingStateException {
        // The benefit refusal carries no hint, unlike the other choice refusals in this state.
        throw new ParkingStateException("You first need to choose your parking fee.");
    }

    @Override
    public void waitingForStart() throws ParkingStateException {
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
    }

    @Override
    public void closeToEnd() throws ParkingStateException {
        // Timing calls are refused with the fee hint while the setup is still incomplete.
        throw new ParkingStateException("You first need to choose your parking fee.", "chooseFee");
    }
}
