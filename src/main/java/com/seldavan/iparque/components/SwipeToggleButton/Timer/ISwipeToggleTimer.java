/*
 * Contract for a timer that can start from a total duration and an already elapsed amount, be
 * extended, paused, stopped or reset, report its time left, progress and maximum, notify
 * listeners, and follow a schedule of periods.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

/**
 * A nonblocking timer with custom accuracy.
 * Supports pausing & continuing
 * Supports custom tick tack delays.
 */
public interface ISwipeToggleTimer {

    void start() throws InvalidDurationException;

    void start(long duration);
    /**
     * currentDuration is progress already counted before this start, in milliseconds.
     */
    void start(long duration, long currentDuration);
    void renew(long millisInFuture);

    void pause();

    void stop();

    void reset() throws InvalidDurationException;



    void attachProgressListener(SwipeToggleTimer.OnProgressListener listener);

    void detachProgressListener(SwipeToggleTimer.OnProgressListener listener);


    long getTimeLeft();

    long getProgress();

    long getMax();

    boolean isRunning();

    void setSchedule(ISwipeToggleTimerSchedule schedule);
}
