/*
 * Behaviour of a parking that is running, one of the ParkingState objects that replace each other
 * on a Parking through setState. Only end, stop, pause, renew and closeToEnd do any work: end and
 * stop finish the transaction and move to the ended state, pause and closeToEnd move to the paused
 * and close-to-end states, and renew extends the running parking in place. Every other operation
 * throws ParkingStateException, and each one-argument choose method forwards to its two-argument
 * form, which throws.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ApplyBeforeFinishException;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.NoFeePeriodsException;
import com.seldavan.iparque.exceptions.NumberMaxOfHolidaysReachedException;
import com.seldavan.iparque.exceptions.NumberMaxOfWeekDaysReachedException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ActiveParkingState extends ParkingState {
	private static final String TAG = "ActiveParkingState";

	protected ActiveParkingState(Parking parking) {
		super(parking);
		mNameResource = R.string.in_progress;
		// Ordering value for this state: 9 here, between the benefit-choosing state's 6 and the
		// canceled state's 10.
		mOrder = 9;
	}

	@Override
	public void start() throws ParkingStateException {
		throw new ParkingStateException("You cannot restart an active parking.");
	}

	@Override
	public void end() throws ApplyBeforeFinishException {
		// Drops the timer reference without stopping it and finishes the transaction without
		// applying it, unlike stop; the state switch comes last and passes true, as stop does,
		// while pause and closeToEnd pass false.
		mParking.getType().setTimer(null);
		mParking.getTransaction().finish();
		mParking.setState(new EndedParkingState(mParking), true);
	}

	@Override
	public void schedule() throws ParkingStateException {
		throw new ParkingStateException("You cannot schedule an active parking.");
	}

	@Override
	public void pause() throws ParkingStateException {
		mParking.setState(new PausedParkingState(mParking), false);
	}

	@Override
	public void resume() throws ParkingStateException {
		throw new ParkingStateException("Cannot resume an active parking.");
	}

	@Override
	public void cancel() throws ParkingStateException {
		throw new ParkingStateException("Cannot cancel an active parking.");
	}

	@Override
	public void stop() throws NoFeePeriodsException, NoBalanceException, ApplyBeforeFinishException {
		// The timer must be stopped before it is cleared, because it can no longer be reached once
		// the type holds null; if apply throws NoFeePeriodsException or NoBalanceException, the
		// timer is already stopped and cleared but the state stays active.
		mParking.getType().getTimer().stop();
		mParking.getType().setTimer(null);
		mParking.getTransaction().apply().finish();
		mParking.setState(new EndedParkingState(mParking), true);
	}

	@Override
	public void renew(long duration, long price, DateTime endingTime) throws NoFeePeriodsException, NoBalanceException, NumberMaxOfWeekDaysReachedException, NumberMaxOfHolidaysReachedException {
		// Duration and price are added to the current totals, while the ending time is replaced
		// outright; the timer is prolonged last by the same duration, so the parking type must
		// hold a timer at this point.
		mParking.increaseDuration(duration);
		mParking.increasePrice(price);
		mParking.setEndingDate(endingTime);
		mParking.getType().getTimer().renew(duration);//prolong the timer
	}

	@Override
	public void chooseMapLocation(boolean launchEvent) throws ParkingStateException {
		// Passes a null location, which is never used because the two-argument form always throws.
		chooseMapLocation(null, launchEvent);
	}

	@Override
	public void chooseMapLocation(LatLng location, boolean launchEvent) throws ParkingStateException {
		throw new ParkingStateException("You can't choose a map location at this point");
	}

	@Override
	public void chooseCity(EntityConfigProvider config, City city) throws ParkingStateException {
		chooseCity(config, city, true);
	}

	@Override
	public void chooseCity(EntityConfigProvider config, City city,
			boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You cannot choose a city of an active parking.");
	}

	@Override
	public void chooseZone(Zone zone) throws ParkingStateException {
		chooseZone(zone, true);
	}

	@Override
	public void chooseZone(Zone zone, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You cannot choose a zone of an active parking.");
	}

	@Override
	public void chooseStreet(Street street) throws ParkingStateException {
		chooseStreet(street, true);
	}

	@Override
	public void chooseStreet(Street street, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You cannot choose a street of an active parking.");
	}

	@Override
	public void chooseFee(Fee fee) throws ParkingStateException {
		chooseFee(fee, true);
	}

	@Override
	public void chooseFee(Fee fee, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You cannot choose a fee of an active parking.");
	}

	@Override
	public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
		chooseVehicle(vehicle, true);
	}

	@Override
	public void chooseVehicle(ParkingVehicle vehicle, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You cannot choose a vehicle of an active parking.");
	}

	@Override
	public void chooseBenefit(Benefit benefit) throws ParkingStateException {
		chooseBenefit(benefit, true);
	}

	@Override
	public void chooseBenefit(Benefit benefit, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You cannot choose a benefit for an active parking");
	}

	@Override
	public void waitingForStart() throws ParkingStateException {
		throw new ParkingStateException("Parking is already started.");
	}

	@Override
	public void closeToEnd() throws ParkingStateException {
		mParking.setState(new CloseToEndParkingState(mParking), false);
	}
}
