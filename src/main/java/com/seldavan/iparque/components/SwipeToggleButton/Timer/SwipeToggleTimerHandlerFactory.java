/*
 * Chooses the handler class for a timer mode and attaches the given listener.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public class SwipeToggleTimerHandlerFactory {

    public static SwipeToggleBaseTimerHandler newInstance(SwipeToggleTimer.MODE mode, SwipeToggleBaseTimerHandler.OnProgressListener listener) {
        switch (mode) {
            case INCREASING:
                return new SwipeToggleIncreasingTimerHandler(listener);
            case DECREASING:
            // UNDEFINED and any other mode fall through to the decreasing handler; a null mode
            // throws when the switch runs.
            default:
                return new SwipeToggleDecreasingTimerHandler(listener);
        }
    }
}
