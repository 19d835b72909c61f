package com.seldavan.iparque.components;

import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleTimer;

/**
 * A {@link SwipeToggleTimer} used for parking durations.
 */
public class ParkingDurationTimer extends SwipeToggleTimer
{
	/**
	 * Adds nothing; the mode goes straight to SwipeToggleTimer.
	 */
	public ParkingDurationTimer(MODE mode)
	{
		super(mode);
	}
}
