package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public class TimerSchedulePeriodHasEndedException extends Exception {
    /**
     * Thrown by getMillisInFuture() when the period's end is already past.
     */
    public TimerSchedulePeriodHasEndedException() {
        super("The timer schedule period has ended.");
    }
}
