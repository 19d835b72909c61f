/*
 * State of a parking that refuses city, zone, street, fee and vehicle choices and waits for a
 * benefit. chooseBenefit is the only way forward: it stores the benefit on the parking and
 * replaces this state with WaitingForStartParkingState. Every other operation throws
 * ParkingStateException, and the one-argument choose overloads forward to their two-argument forms
 * with launchEvents set to true.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;
import com.seldavan.iparque.exceptions.NoFeePeriodsException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.providers.EntityConfigProvider;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

public class ChoosingBenefitParkingState extends ParkingState {
	protected ChoosingBenefitParkingState(Parking parking) {
		super(parking);
		mNameResource = R.string.choosing_vehicle;
		// Order 6 places this state below the active (9) and canceled (10) states.
		mOrder = 6;
	}

	@Override
	public void start() throws ParkingStateException {
		// The exception's second argument names a method: it is chooseVehicle for both start and
		// schedule, while waitingForStart names chooseBenefit.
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
	public void renew(long duration, long price, DateTime time) throws ParkingStateException {
		throw new ParkingStateException("You cannot renew an inactive parking.");
	}

	@Override
	public void chooseMapLocation(boolean launchEvents) throws ParkingStateException {
		// Forwards with a null location; the two-argument form throws whatever location it is
		// given.
		chooseMapLocation(null, launchEvents);
	}

	@Override
	public void chooseMapLocation(LatLng location, boolean launchEvents) throws ParkingStateException {
		throw new ParkingStateException("You can't choose a map location at this point");
	}

	@Override
	public void chooseCity(EntityConfigProvider config, City city) throws ParkingStateException {
		chooseCity(config, city, true);
	}

	@Override
	public void chooseCity(EntityConfigProvider config, City city, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You already have chosen your parking zone.");
	}

	@Override
	public void chooseZone(Zone zone, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You already have chosen your parking zone.");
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
		throw new ParkingStateException("You already have chosen your parking street.");
	}

	@Override
	public void chooseFee(Fee fee) throws ParkingStateException {
		chooseFee(fee, true);
	}

	@Override
	public void chooseFee(Fee fee, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You already have chosen your parking fee.");
	}

	@Override
	public void chooseVehicle(ParkingVehicle vehicle) throws ParkingStateException {
		chooseVehicle(vehicle, true);
	}

	@Override
	public void chooseVehicle(ParkingVehicle vehicle, boolean launchEvents)
			throws ParkingStateException {
		throw new ParkingStateException("You already have chosen your vehicle.");
	}

	@Override
	public void chooseBenefit(Benefit benefit) throws ParkingStateException, NoFeePeriodsException {
		// Forwards with launchEvent true, so a benefit chosen through this overload always reaches
		// setState with true.
		chooseBenefit(benefit, true);
	}

	@Override
	public void chooseBenefit(Benefit benefit, boolean launchEvent) throws ParkingStateException, NoFeePeriodsException {
		// Stores the benefit before switching state, so anything setState does already sees it; if
		// setState throws, the benefit stays set and this state remains. The benefit is not
		// checked, so a null value is passed through as it is.
		mParking.setBenefit(benefit);
		// The caller's launchEvent flag goes straight to setState, into the same argument that end
		// and stop in the active state fill with true.
		mParking.setState(new WaitingForStartParkingState(mParking), launchEvent);
	}
	
	@Override
	public void waitingForStart() throws ParkingStateException {
		// Refused because the move to waiting-for-start happens only through chooseBenefit, which
		// this exception's second argument names.
		throw new ParkingStateException("You first need to choose the vehicle benefit", "chooseBenefit");
	}

	@Override
	public void closeToEnd() throws ParkingStateException {
		throw new ParkingStateException("Parking has not started yet.");
	}
}
