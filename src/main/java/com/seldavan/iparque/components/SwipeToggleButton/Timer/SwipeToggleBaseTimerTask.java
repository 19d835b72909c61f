/*
 * Runnable that the handler posts for each tick. Each run marks the handler STARTED the first time
 * and RUNNING every time; subclasses then measure the time since mStart, round it down to the
 * interval, report it, and either finish or ask the handler for another tick. Finishing reports
 * the full max, adds it to the handler's cumulative progress, clears the fields and asks the
 * handler for the next period.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

public abstract class SwipeToggleBaseTimerTask implements Runnable, ISwipeToggleTimerTask {
    private static final String TAG = "STBTimerTask";

    protected final SwipeToggleBaseTimerHandler mHandler;
    protected OnTimerTick mOnTimerTickListener;
    protected long mInterval;
    /**
     * Never cleared by reset(), so STARTED is reported only once in the life of a task.
     */
    protected boolean mStarted = false;
    /**
     * Time in epoch milliseconds from which elapsed progress is measured; it may lie in the future
     * while a first delay runs.
     */
    protected long mStart = 0;
    protected long mMax = 0;
    protected long mProgress = 0;

    public SwipeToggleBaseTimerTask(SwipeToggleBaseTimerHandler handler) {
        mHandler = handler;
    }

    protected void onFinish() {
        // Reports the max before the cumulative total grows; in the other order the last tick
        // would count the period twice, as cumulative plus max.
        notifyTimerTickListener(mMax);
        mHandler.increaseCumulativeProgress(mMax);
        // Cleared before next(), which sets these fields again if another period starts, or stops
        // the timer with the getters reporting zero.
        reset();
        mHandler.next();
    }

    private void reset() {
        mStart = 0;
        mMax = 0;
        mProgress = 0;
    }

    @Override
    public long getTimeLeft() {
        return mMax - mProgress;
    }

    @Override
    public long getProgress() {
        return mProgress;
    }

    @Override
    public void increaseMax(long miliseconds) {
        mMax += miliseconds;
    }

    @Override
    public void increaseProgress(long miliseconds) {
        mProgress += miliseconds;
    }

    @Override
    public long getMax() {
        return mMax;
    }

    protected void notifyTimerTickListener(long progress) {
        if (mOnTimerTickListener != null) {
            mOnTimerTickListener.onTimerTick(progress);
        }
    }

    public void setOnTimerTickListener(OnTimerTick listener) {
        mOnTimerTickListener = listener;
    }

    public void setMax(long max) {
        mMax = max;
    }

    public void setProgress(long progress) {
        mProgress = progress;
    }

    public void setStart(long start) {
        mStart = start;
    }

    @Override
    public void run() {
        if (!mStarted) {
            mHandler.setState(SwipeToggleBaseTimerHandler.STATE_STARTED);
            mStarted = true;
        }

        mHandler.setState(SwipeToggleBaseTimerHandler.STATE_RUNNING);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * Rounds the duration into 'rounded' increments
     * of the set interval
     */
    protected long fixProgress(long duration) {
        // Example: interval 200 and duration 1350 give 1350 / 200 = 6, so 1200. The interval must
        // be nonzero, or the division throws ArithmeticException.
        return (mInterval * (int) (duration / mInterval));
    }

    public interface OnTimerTick {

        /**
         * Callback for each tick.
         *
         * @param miliseconds - the duration counted by timer
         */
        void onTimerTick(long miliseconds);
    }
}
