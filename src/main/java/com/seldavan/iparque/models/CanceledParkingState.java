/*
 * Terminal state of a cancelled parking: every operation, including start, stop, renew, closeToEnd
 * and all the choose methods, ends in a ParkingStateException. No method here calls setState, so
 * once a Parking holds this state, nothing in this class moves it elsewhere.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class CanceledParkingState extends ParkingState {

	protected CanceledParkingState(Parking parking) {
		super(parking);
		mNameResource = R.string.canceled;
		// Order 10 is the highest among the states shown, after active (9) and benefit-choosing
		// (6).
		mOrder = 10;
	}

	@Override
	public void start() throws ParkingStateException {
		throw new ParkingStateException("You cannot start a canceled parking.");
	}

	@Override
	public void end() throws ParkingStateException {
		throw new ParkingStateException("You cannot end a canceled parking.");
	}

	@Override
	public void schedule() throws ParkingStateException {
		throw new ParkingStateException("You cannot schedule a canceled parking.");
	}

	@Override
	public void pause() throws ParkingStateException {
		// Pause, resume, cancel, stop and closeToEnd all share the same already-canceled message,
		// so callers cannot tell these refusals apart by their text alone.
		throw new ParkingStateException("You already canceled this parking.");
	}

	@Override
	public void resume() throws ParkingStateException {
		throw new ParkingStateException("You already canceled this parking.");
	}

	@Override
	public void cancel() throws ParkingStateException {
		throw new ParkingStateException("You already canceled this parking.");
	}

	@Override
	public void stop() throws ParkingStateException {
		throw new ParkingStateException("You already canceled this parking.");
	}

	@Override
	public void renew(long duration, long price, DateTime endingTime)
			throws ParkingStateException {
		// The duration, price and ending time are ignored; nothing on the parking changes before
		// the exception is thrown.
		throw new ParkingStateException("You cannot renew a canceled parking.");
	}

	@Override
	public void chooseMapLocation(boolean launchEvents) throws ParkingStateException {
		// Forwards with a null location; the two-argument form throws whatever location or event
		// flag it receives.
		chooseMapLocation(null, launchEvents);
	}

	@Override
	public void chooseMapLocation(LatLng location, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You can't choose a map location at this point");
	}

	@Override
	public void chooseCity(EntityConfigProvider config, City city) throws ParkingStateException {
		// The one-argument choose overloads pass launchEvents as true to their two-argument forms,
		// so the outcome is the same exception either way.
		chooseCity(config, city, true);
	}

	@Override
	public void chooseCity(EntityConfigProvider config, City city, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You cannot choose city of a canceled parking.");
	}

	@Override
	public void chooseZone(Zone zone, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You cannot choose zone of a canceled parking.");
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
	public void chooseStreet(Street street, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You cannot choose street of a canceled parking.");
	}

	@Override
	public void chooseFee(Fee fee) throws ParkingStateException {
		// Unlike the other one-argument overloads, this one throws directly instead of forwarding,
		// with the same message as the two-argument form.
		throw new ParkingStateException("You cannot choose fee of a canceled parking.");
	}

	@Override
	public void chooseFee(Fee fee, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You cannot choose fee of a canceled parking.");
	}

	@Override
	public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
		chooseVehicle(vehicle, true);
	}

	@Override
	public void chooseVehicle(ParkingVehicle vehicle, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You cannot choose vehicle of a canceled parking.");
	}

	@Override
	public void chooseBenefit(Benefit benefit) throws ParkingStateException {
		chooseBenefit(benefit, true);
	}

	@Override
	public void chooseBenefit(Benefit benefit, boolean launchEvent) throws ParkingStateException {
		// The launchEvent flag is ignored here, as is every flag in this state.
		throw new ParkingStateException("You cannot choose a benefit for a canceled parking");
	}

	@Override
	public void waitingForStart() throws ParkingStateException {
		// Reached when something tries to return the parking to its waiting state; it is refused
		// like every other transition.
		throw new ParkingStateException("You cannot restart a canceled parking.");
	}

	@Override
	public void closeToEnd() throws ParkingStateException {
		throw new ParkingStateException("You already canceled this parking.");
	}

}
