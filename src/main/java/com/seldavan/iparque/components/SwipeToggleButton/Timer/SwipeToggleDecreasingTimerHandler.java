/*
 * Handler for decreasing timers: it builds a decreasing task with the handler's interval, always
 * refuses start() without a duration, starts with progress equal to the max, and renews by raising
 * the task's max.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public class SwipeToggleDecreasingTimerHandler extends SwipeToggleBaseTimerHandler {

    public SwipeToggleDecreasingTimerHandler() {
        super();
        mRunnable = new SwipeToggleDecreasingTimerTask(this);
        mRunnable.setInterval(mInterval);
    }

    public SwipeToggleDecreasingTimerHandler(OnProgressListener listener) {
        this();
        attachProgressListener(listener);
    }


    @Override
    public void start() throws InvalidDurationException {
        throw new InvalidDurationException();
    }

    @Override
    public void start(long max) {
        // The progress passed here is replaced on the first run by the rounded elapsed time.
        this.start(max, max);
    }


    @Override
    public void start(long total, long progress) {
        this.start(total, progress, mInterval);
    }

    @Override
    public void renew(long miliseconds) {
        mRunnable.increaseMax(miliseconds);
    }
}
