/*
 * Queries and adjusts, in milliseconds, the max, the progress and the time left of one timer
 * period.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public interface ISwipeToggleTimerTask {
    long getTimeLeft();

    void increaseMax(long miliseconds);

    void increaseProgress(long miliseconds);

    long getProgress();

    long getMax();
}
