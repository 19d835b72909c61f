/*
 * Contract for the object that drives a timer task: starting it with a max, a progress and a first
 * delay, posting ticks, pausing, stopping, stepping through a schedule with next(), and carrying
 * progress across periods.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public interface ISwipeToggleTimerHandler extends ISwipeToggleTimerTask {
    void start() throws InvalidDurationException;

    void start(long max);

    void start(long max, long progress);

    void start(long max, long progress, long delay);

    void pause();

    void tick();

    void tick(long delay);

    void stop();

    boolean inProgress();

    void setSchedule(ISwipeToggleTimerSchedule schedule);

    void next();

    void setCumulativeProgress(long progress);

    void renew(long milliseconds);
}
