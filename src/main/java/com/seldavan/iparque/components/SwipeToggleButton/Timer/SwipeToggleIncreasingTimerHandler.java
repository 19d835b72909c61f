/*
 * Handler for increasing timers: it builds an increasing task with the handler's interval;
 * start(max) counts up from zero, and start() marks the timer STARTED and posts the task with its
 * current fields. renew does nothing in this mode.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import org.joda.time.DateTime;

public class SwipeToggleIncreasingTimerHandler extends SwipeToggleBaseTimerHandler {

    public SwipeToggleIncreasingTimerHandler(OnProgressListener listener) {
        super(listener);
        mRunnable = new SwipeToggleIncreasingTimerTask(this);
        mRunnable.setInterval(mInterval);
    }

    @Override
    public void start() {
        setState(STATE_STARTED);
        tick();
    }

    @Override
    public void start(long max) {
        // A max of 0 leaves the task running until it is stopped, because the increasing task
        // finishes only with a nonzero max.
        this.start(max, 0);
    }

    @Override
    public void start(long total, long progress) {
        this.start(total, progress, mInterval);
    }

    @Override
    public void start(long total, long progress, long delay) {
        // Same steps as the base start: set the task's fields, register for ticks, move the start
        // time forward by the delay, then post.
        mRunnable.setMax(total);
        mRunnable.setProgress(progress);
        mRunnable.setOnTimerTickListener(this);
        mRunnable.setStart(DateTime.now().plusMillis(((int) delay)).getMillis());
        tick(delay);
    }

    @Override
    public void renew(long miliseconds) {

    }
}
