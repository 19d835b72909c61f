/*
 * Task that counts rounded elapsed time up from mStart, reports it on each run, and finishes once
 * that time reaches the max, otherwise requesting another tick.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import org.joda.time.DateTime;

public class SwipeToggleDecreasingTimerTask extends SwipeToggleBaseTimerTask {


    public SwipeToggleDecreasingTimerTask(SwipeToggleBaseTimerHandler handler) {
        super(handler);
    }

    /**
     * The max is used as the starting progress too.
     */
    public SwipeToggleDecreasingTimerTask(SwipeToggleDecreasingTimerHandler handler, long max, long interval) {
        this(handler, max, max, interval);
    }

    public SwipeToggleDecreasingTimerTask(SwipeToggleDecreasingTimerHandler handler, long max, long progress, long interval) {
        super(handler);
        mMax = max;
        mProgress = progress;
        mInterval = interval;
    }

    @Override
    public void run() {
        super.run();

        // Progress still counts upward here; the countdown itself is worked out by the listener
        // from max minus progress.
        mProgress = fixProgress(DateTime.now().getMillis() - mStart);
        notifyTimerTickListener(mProgress);
        //Reset when the progress reaches the last tick
        if (mMax - mProgress <= 0) {
            onFinish();
            return;
        }
        mHandler.tick();
    }

}
