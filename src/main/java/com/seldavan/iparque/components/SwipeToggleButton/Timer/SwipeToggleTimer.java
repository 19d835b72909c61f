package com.seldavan.iparque.components.SwipeToggleButton.Timer;

import java.util.ArrayList;
import java.util.List;

/**
 * A nonblocking timer with custom accuracy.
 * Supports pausing & continuing
 * Supports custom tick tack delays.
 */
public class SwipeToggleTimer implements ISwipeToggleTimer, SwipeToggleBaseTimerHandler.OnProgressListener {

    /**
     * The values match SwipeToggleBaseTimerHandler's states. onProgressStateChange compares
     * handler states against these constants.
     */
    public static final int STATE_SNOOZE = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_ENDED = 4;

    public enum MODE {UNDEFINED, INCREASING, DECREASING}

    protected MODE mMode = MODE.UNDEFINED;
    protected ISwipeToggleTimerHandler mHandler;
    protected long mDuration = 0;
    protected long mCurrentDuration = 0;
    protected List<OnProgressListener> mListeners = new ArrayList<>();
    protected int mState = STATE_SNOOZE;
    private static final String TAG = "SwipeToogleTimer";
    private ISwipeToggleTimerSchedule mSchedule;

    public SwipeToggleTimer(MODE mode) {
        setMode(mode);
        // Registers this timer as the handler's only listener at construction.
        mHandler = SwipeToggleTimerHandlerFactory.newInstance(mode, this);
    }

    public SwipeToggleTimer() {
        this(MODE.INCREASING);
    }

    @Override
    public void start() throws InvalidDurationException {
        mHandler.start();
    }

    @Override
    public void start(long duration) {
        this.start(duration, 0);
    }

    /**
     * With a schedule, duration only feeds getMax and DECREASING output. Each period's length
     * comes from the schedule, and currentDuration seeds the cumulative offset.
     */
    @Override
    public void start(long duration, long currentDuration) {
        mDuration = duration;
        mCurrentDuration = currentDuration;
        setState(STATE_STARTED);

        ISwipeToggleTimerSchedule schedule = getSchedule();
        if (schedule != null) {
            mHandler.setSchedule(schedule);
            mHandler.setCumulativeProgress(mCurrentDuration);
            mHandler.next();
        } else {
            mHandler.start(mDuration, mCurrentDuration);
        }
    }

    @Override
    public void renew(long miliseconds) {
        // Extends only while the handler is RUNNING. A paused or ended timer ignores renew.
        if (!mHandler.inProgress()) {
            return;
        }
        mDuration += miliseconds;
        mHandler.increaseMax(miliseconds);
        notifyProgressMaxChangeListeners(mDuration);
    }

    @Override
    public void pause() {
        if (mHandler.inProgress()) {
            mHandler.pause();
        }
        setState(STATE_PAUSE);
    }

    @Override
    public void stop() {
        if (mHandler.inProgress()) {
            mHandler.stop();
        }
        setState(STATE_ENDED);
    }

    @Override
    public void reset() throws InvalidDurationException {
        // Regardless of the timer state, since we are resetting
        // we must stop the current one.
        stop();

        // Reset Progress
        mCurrentDuration = 0;

        /**
         * If the mDuration is 0, then the timer
         * was constructed with the MODE = INCREASING.
         * Therefore there's no initial duration
         * and it must be set if the user wants to restart the
         * counter.
         */
        if (mDuration == 0) {
            mHandler.start();
        } else {
            // Reset other states
            mHandler.start(mDuration, 0);
        }

    }

    public ISwipeToggleTimerSchedule getSchedule() {
        return mSchedule != null ? mSchedule : null;
    }

    @Override
    public void setSchedule(ISwipeToggleTimerSchedule schedule) {
        mSchedule = schedule;
    }

    private void setMode(MODE mode) {
        mMode = mode;
    }

    /**
     * Change the internal state of the timer.
     * Notifies all attached listeners that
     * implement {@link SwipeToggleTimer.OnProgressListener} of the change
     *
     * @param state From STATE_SNOOZE to STATE_ENDED
     */
    protected void setState(int state) {
        if (mState != state) {
            mState = state;
            notifyProgressStateChangeListeners(state);
        }
    }

    protected boolean isState(int state) {
        return mState == state;
    }

    @Override
    public long getTimeLeft() {
        return mHandler.getTimeLeft();
    }

    @Override
    public long getProgress() {
        return mHandler.getProgress();
    }

    /**
     * This is the requested duration, not the handler's per-period max, which differs under a
     * schedule.
     */
    @Override
    public long getMax() {
        return mDuration;
    }

    @Override
    public boolean isRunning() {
        return mState == STATE_RUNNING;
    }
    @Override
    public void onProgressStateChange(int state) {
        // The handler's ENDED appears here as PAUSE. This timer reaches ENDED only through its own
        // stop().
        switch (state) {
            case STATE_PAUSE:
            case STATE_ENDED:
                setState(STATE_PAUSE);
                break;
            case STATE_RUNNING:
            case STATE_STARTED:
                setState(STATE_RUNNING);
                break;
        }
    }

    @Override
    public void attachProgressListener(OnProgressListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void detachProgressListener(OnProgressListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyProgressChangeListeners(long progress) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnProgressListener listener : mListeners) {
            listener.onProgressChange(progress);
        }
    }

    protected void notifyProgressMaxChangeListeners(long max) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnProgressListener listener : mListeners) {
            listener.onProgressMaxChange(max);
        }
    }

    protected void notifyProgressStateChangeListeners(int state) {
        if (mListeners.isEmpty()) {
            return;
        }

        for (OnProgressListener listener : mListeners) {
            listener.onProgressStateChange(state);
        }
    }

    @Override
    public void onProgressChange(long duration) {
        // The duration is elapsed time, including the cumulative offset under a schedule.
        mCurrentDuration = duration;
        if (mMode == MODE.DECREASING) {
            // Example: duration 60,000 and elapsed 15,000 report 45,000 remaining.
            notifyProgressChangeListeners(mDuration - mCurrentDuration);
            // Stops as soon as the elapsed time reaches the duration, even if the handler has more
            // scheduled time.
            if (mCurrentDuration >= mDuration) {
                stop();
            }
        } else {
            notifyProgressChangeListeners(duration);
        }
    }

    public interface OnProgressListener {
        /**
         * Callback to notify when progress or duration has changed
         *
         * @param miliseconds progress in miliseconds
         */
        void onProgressChange(long miliseconds);

        /**
         * Callback to notify when max duration has changed
         *
         * @param miliseconds max progress in miliseconds
         */
        void onProgressMaxChange(long miliseconds);

        /**
         * Callback to notify when progress has changed state
         *
         * @param state From STATE_SNOOZE to STATE_ENDED
         */
        void onProgressStateChange(int state);
    }

}
