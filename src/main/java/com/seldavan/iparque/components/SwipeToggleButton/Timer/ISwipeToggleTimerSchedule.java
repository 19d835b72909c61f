/*
 * Contract for a list of start and end periods from which a timer takes the period it should run
 * next.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import org.joda.time.DateTime;

public interface ISwipeToggleTimerSchedule {
    SwipeToggleTimerSchedulePeriod getNextPeriod();

    boolean hasNext();

    boolean hasPeriods();

    void addPeriod(DateTime start, DateTime end);

    int size();
}
