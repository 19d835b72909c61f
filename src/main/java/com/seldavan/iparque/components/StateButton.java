/*
 * Button whose background selectors can react to a custom unknown, valid or invalid state set
 * through setState.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.seldavan.iparque.R;

public class StateButton extends AppCompatButton {

    /**
     * Single-attribute arrays that onCreateDrawableState merges into the view's drawable state.
     */
    public static int[] STATE_UNKNOWN = {R.attr.state_unknown};
    public static int[] STATE_INVALID = {R.attr.state_invalid};
    public static int[] STATE_VALID = {R.attr.state_valid};

    private State currentState = State.UNKNOWN;

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks the parent for one extra slot because exactly one custom attribute is merged, and
     * UNKNOWN falls to the default branch. currentState is null if this runs from the superclass
     * constructor, before the field initializer, or after setState(null); then only the parent's
     * states are returned.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (this.currentState == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        switch (this.currentState) {
            case INVALID:
                mergeDrawableStates(drawableState, STATE_INVALID);
                break;

            case VALID:
                mergeDrawableStates(drawableState, STATE_VALID);
                break;

            default:
                mergeDrawableStates(drawableState, STATE_UNKNOWN);
                break;
        }
        return drawableState;
    }

    /**
     * refreshDrawableState reruns onCreateDrawableState, so the background reflects the new state
     * at once.
     */
    public void setState(State state) {
        this.currentState = state;
        this.refreshDrawableState();
    }

    public enum State {
        UNKNOWN,
        VALID,
        INVALID,
    }
}
