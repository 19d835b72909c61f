package com.seldavan.iparque.components.SwipeToggleButton;

import android.widget.ProgressBar;

/**
 * Adds a progress track to the toggle. Real progress values are kept as given and scaled onto a
 * bar whose max is fixed at PROGRESS_BAR_MAX_ALLOWED.
 */
public interface ISwipeToggleProgressButton extends ISwipeToggleButton {

    /**
     * This is the bar being animated. Its max and progress are in scaled units, not real ones.
     */
    ProgressBar getProgressBar();

    /**
     * Renews the current progress adding this value to the progress track
     * @param progress The value to be added to the progress track
     */
    void renewProgress(long progress);

    /**
     * Resumes the progress from the given value
     * @param realProgressMax The progress max value to set
     * @param progress The current value to start from
     */
    void resumeProgress(long realProgressMax, long progress);

    /**
     * Sets the current progress and animates the progress bar to it
     * @param progress The progress value to set
     */
    void setAnimatedCurrentProgress(long progress);

    /**
     * Sets the current progress to a value
     * @param progress The progress value to set
     */
    void setCurrentProgress(long progress);

    /**
     * Sets the max value of the progress bar track
     * @param progressMax The max value to set
     */
    void setProgressMax(long progressMax);

    /**
     * Starts the progress, animating the progress bar up to the given value
     * @param progress The progress max value
     */
    void startProgress(long progress);

    /**
     * Stops the progress and repositions the swipe button to the default state.
     */
    void stopProgress();
}
