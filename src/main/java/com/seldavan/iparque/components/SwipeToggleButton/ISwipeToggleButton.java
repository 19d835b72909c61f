package com.seldavan.iparque.components.SwipeToggleButton;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Contract for the swipe toggle. State ids are the STATE_ constants of SwipeToggleButton, and
 * changes are reported through its OnStateChangeListener.
 */
public interface ISwipeToggleButton {

    /**
     * Does nothing unless an action is waiting for a swipe. Otherwise it hands the call to that
     * action listener's cancel.
     */
    void cancelAction();

    View getCircleView();

    ValueAnimator getProgressBarColorAnimator(int color);

    boolean isState(int stateId);

    /**
     * In SwipeToggleButton this only animates the circle and texts. The stored state is left as it
     * is.
     */
    void moveButtonToState(int state);

    void moveButtonToState(int state, long duration);

    /**
     * Sets whether this can be stopped before reaching the end of the progress track
     * @param canStop Whether the button can be stopped while in progress
     */
    void setCanStop(boolean canStop);

    void setEnabled(boolean enabled);

    /**
     * Sets a listener for the button state (e.g. ACTIVE, INACTIVE).
     * @param listener Listener that will be called when the button state is changed.
     */
    void setOnStateChangeListener(SwipeToggleButton.OnStateChangeListener listener);

    /**
     * Sets the button state.
     * @param stateId The state id to set
     */
    void setState(int stateId);

    /**
     * Starts an action when sliding the button.
     * @param title The title to set when the action starts, will return previous title once finished
     * @param timeout The time it'll wait before canceling the action if there is no user action
     * @param listener The listener to execute logic before and after start and end, and logic for
     *                 cancel and confirm.
     */
    void startAction(String title, long timeout, SwipeToggleButton.ActionListener listener);
}
