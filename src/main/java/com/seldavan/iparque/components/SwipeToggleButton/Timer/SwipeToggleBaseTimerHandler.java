/*
 * Android Handler that drives a timer task by posting it with delays, while the task posts itself
 * again through tick() after each run. The task reports back through onTimerTick and setState, and
 * the handler forwards both to its listeners, adding progress from earlier periods to each tick.
 * With a schedule, next() starts each period in turn, and the task calls next() when a period
 * finishes, so the two form a loop that ends in stop(). Subclasses must assign mRunnable in their
 * constructor, because the start and getter methods dereference it.
 */
package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public abstract class SwipeToggleBaseTimerHandler extends Handler implements ISwipeToggleTimerHandler, SwipeToggleBaseTimerTask.OnTimerTick {
    /**
     * Tick period in milliseconds, used as the repost delay and copied by subclasses into the task
     * as its rounding step.
     */
    public static final long DEFAULT_TIMER_INTERVAL = 200;
    private static final String TAG = "STBTimerHandler";
    protected SwipeToggleBaseTimerTask mRunnable;
    protected ISwipeToggleTimerSchedule mSchedule;

    public static final int STATE_SNOOZE = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_ENDED = 4;

    /**
     * Milliseconds counted in periods that have already finished; the task's onFinish adds each
     * period's max, and every tick is reported on top of this total.
     */
    protected long mCumulativeProgress = 0;
    protected long mInterval = DEFAULT_TIMER_INTERVAL;

    /**
     * Holds one of the STATE_ constants and changes only through setState, so listeners hear about
     * every change.
     */
    protected int mState = STATE_SNOOZE;
    protected List<OnProgressListener> mListeners = new ArrayList<>();

    public SwipeToggleBaseTimerHandler() {
    }

    public SwipeToggleBaseTimerHandler(OnProgressListener listener) {
        this();
        attachProgressListener(listener);
    }

    @Override
    public void next() {
        // Worked case: a period starting in 5000 ms and lasting 60000 ms leads to pause(), then
        // start(60000, 60000, 5000), so the first run fires 5000 ms later. A period that has
        // already ended is logged and skipped by recursing, and when no schedule or no further
        // period remains, the timer stops.
        if (mSchedule != null && mSchedule.hasNext()) {
            SwipeToggleTimerSchedulePeriod nextPeriod = mSchedule.getNextPeriod();
            // The schedule judges periods against the current time on every call, so recursing
            // checks hasNext() again before trying once more.
            if(nextPeriod == null) {
                // Try the schedule again
                next();
                return;
            }
            try {
                // If period is in the future first pause
                if(nextPeriod.getMillisUntilStart() > 0) {
                    // Marks the timer paused during the wait; the first delayed run sets it back
                    // to STARTED and RUNNING.
                    pause();
                }
                // Start period
                this.start(nextPeriod.getMillisInFuture(), nextPeriod.getMillisInFuture(), nextPeriod.getMillisUntilStart());
            } catch (TimerSchedulePeriodHasEndedException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                // Move onto the next one
                next();
            }
        } else {
            stop();
        }
    }

    @Override
    public void start(long max, long progress, long delay) {
        mRunnable.setMax(max);
        mRunnable.setProgress(progress);
        mRunnable.setOnTimerTickListener(this);
        mRunnable.setStart(DateTime.now().plusMillis(
                ((int) delay)).getMillis());
        tick(delay);
    }

    @Override
    public void tick() {
        // Reposts the task after the handler's current interval.
        this.tick(mInterval);
    }

    @Override
    public void tick(long delay) {
        // Once ended, nothing is posted, which breaks the task's self-rescheduling chain.
        if (isState(STATE_ENDED)) {
            return;
        }
        postDelayed(mRunnable, delay);
    }

    @Override
    public void pause() {
        setState(STATE_PAUSE);
    }

    @Override
    public void stop() {
        // Pending runs are removed before the state becomes ENDED, and tick() refuses to post
        // afterwards.
        removeCallbacks(mRunnable);
        setState(STATE_ENDED);
    }

    @Override
    public boolean inProgress() {
        // True only in RUNNING, not in STARTED or PAUSE.
        return mState == STATE_RUNNING;
    }


    protected boolean isState(int state) {
        return mState == state;
    }

    protected void setState(int state) {
        // Listeners are told only when the value really changes, so the RUNNING set on every tick
        // notifies once.
        if (mState != state) {
            mState = state;
            notifyProgressStateChangeListeners(state);
        }
    }

    @Override
    public void setSchedule(ISwipeToggleTimerSchedule schedule) {
        this.mSchedule = schedule;
    }

    public void attachProgressListener(OnProgressListener listener) {
        mListeners.add(listener);
    }

    public void detachProgressListener(OnProgressListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyProgressStateChangeListeners(int state) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnProgressListener listener : mListeners) {
            listener.onProgressStateChange(state);
        }
    }

    protected void notifyProgressChangeListeners(long progress) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnProgressListener listener : mListeners) {
            listener.onProgressChange(progress);
        }
    }

    @Override
    public void onTimerTick(long progress) {
        // Example: after one finished 60000 ms period, a tick of 1200 reaches listeners as 61200.
        notifyProgressChangeListeners(mCumulativeProgress + progress);
    }

    @Override
    public void setCumulativeProgress(long progress) {
        // Sets the baseline before a schedule is started through next().
        mCumulativeProgress = progress;
    }

    protected void increaseCumulativeProgress(long progress) {
        // Called by the task's onFinish with the finished period's max.
        mCumulativeProgress += progress;
    }


    @Override
    public long getProgress() {
        // The getters below delegate to the task and return its values for the current period
        // only, without the cumulative total.
        return mRunnable.getProgress();
    }

    @Override
    public long getTimeLeft() {
        return mRunnable.getTimeLeft();
    }

    @Override
    public void increaseMax(long miliseconds) {
        mRunnable.increaseMax(miliseconds);
    }

    @Override
    public void increaseProgress(long miliseconds) {
        mRunnable.increaseProgress(miliseconds);
    }

    @Override
    public long getMax() {
        return mRunnable.getMax();
    }

    public void setInterval(long interval) {
        // Changes only the handler's repost delay; the task keeps the interval copied into it at
        // construction, which it uses for rounding.
        mInterval = interval;
    }

    /**
     * Receives the handler's totals in milliseconds and its STATE_ values.
     */
    public interface OnProgressListener {
        /**
         * Callback to notify when progress or duration has changed
         *
         * @param progress progress in miliseconds
         */
        void onProgressChange(long progress);


        /**
         * Callback to notify when progress has changed state
         *
         * @param state From STATE_SNOOZE to STATE_ENDED
         */
        void onProgressStateChange(int state);
    }

}
