/*
 * Task that counts rounded elapsed time up from mStart and reports it on each run; it finishes
 * only when a nonzero max is reached, otherwise it requests another tick.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import org.joda.time.DateTime;

public class SwipeToggleIncreasingTimerTask extends SwipeToggleBaseTimerTask {

    public SwipeToggleIncreasingTimerTask(SwipeToggleBaseTimerHandler handler) {
        super(handler);
    }

    public SwipeToggleIncreasingTimerTask(SwipeToggleIncreasingTimerHandler handler, long max, long interval) {
        // The max is used as the starting progress too.
        this(handler, max, max, interval);
    }

    public SwipeToggleIncreasingTimerTask(SwipeToggleIncreasingTimerHandler handler, long max, long progress, long interval) {
        this(handler, interval);
        mMax = max;
        mProgress = progress;
    }

    /**
     * Only this constructor sets the interval; the handler-only constructor leaves it to
     * setInterval.
     */
    public SwipeToggleIncreasingTimerTask(SwipeToggleIncreasingTimerHandler handler, long interval) {
        super(handler);
        mInterval = interval;
    }

    @Override
    public void run() {
        super.run();
        mProgress = fixProgress(DateTime.now().getMillis() - mStart);
        notifyTimerTickListener(mProgress);

        // Example: max 3000 and interval 200 finish on the run at or after 3000 ms elapsed; max 0
        // keeps counting until stopped.
        if (mMax != 0 && mProgress >= mMax) {
            onFinish();
            return;
        }

        mHandler.tick();
    }

}
