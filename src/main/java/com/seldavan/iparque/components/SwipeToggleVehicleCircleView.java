/*
 * Circle view whose background is a state list of layered drawables, each holding a colored circle
 * layer and a level-based icon layer. setBackgroundColor recolors the circle of whichever state is
 * currently shown and picks the icon level from the color's darkness. Pressing or enabling can
 * switch the shown state, so setPressed and setEnabled notify a listener that can reapply the
 * color.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.seldavan.iparque.R;

public class SwipeToggleVehicleCircleView extends LinearLayout {

    private static final double DARKNESS_PERCENTAGE = 0.2;

    private static final int ICON_LEVEL_LIGHT = 1;
    private static final int ICON_LEVEL_DARK = 2;

    /**
     * Static, so shared by all instances; each lookup overwrites them, and they hold only the last
     * result.
     */
    private static StateListDrawable mStateDrawable;
    private static LayerDrawable mCurrent;

    private OnStateChangeListener mStateChangeListener;

    public SwipeToggleVehicleCircleView(Context context) {
        super(context);
    }

    public SwipeToggleVehicleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeToggleVehicleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Obtains the colored circle drawable from the current state.
     *
     * @return circle drawable, or null when not found.
     */
    private GradientDrawable getCurrentStateCircle() {
        // The casts require the background to be a StateListDrawable whose current item is a
        // LayerDrawable; any other type throws ClassCastException.
        mStateDrawable = (StateListDrawable) getBackground();

        if (mStateDrawable != null) {
            mCurrent = (LayerDrawable) mStateDrawable.getCurrent();

            if (mCurrent != null) {
                return (GradientDrawable) mCurrent.findDrawableByLayerId(R.id.vehicle_background);
            }
        }

        return null;
    }

    /**
     * Obtains the icon drawable from the current state.
     *
     * @return icon drawable, or null when not found.
     */
    private LevelListDrawable getCurrentStateIcon() {
        mStateDrawable = (StateListDrawable) getBackground();

        if (mStateDrawable != null) {
            mCurrent = (LayerDrawable) mStateDrawable.getCurrent();

            if (mCurrent != null) {
                return (LevelListDrawable) mCurrent.findDrawableByLayerId(R.id.vehicle_icon);
            }
        }

        return null;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        GradientDrawable circle = getCurrentStateCircle();

        if (circle != null) {
            circle.setColor(color);
        }
        else {
            // Without a circle layer, the whole view background is set to the color instead.
            super.setBackgroundColor(color);
        }

        LevelListDrawable icon = getCurrentStateIcon();

        if (icon != null) {
            // A dark fill gets the light icon level and a light fill the dark one, keeping the
            // icon visible.
            if (isColorDark(color)) {
                icon.setLevel(ICON_LEVEL_LIGHT);
            }
            else {
                icon.setLevel(ICON_LEVEL_DARK);
            }
        }
    }

    public boolean isColorDark(@ColorInt int color) {
        // Darkness is one minus the weighted luminance. White gives 0 (light), yellow 255,255,0
        // gives about 0.114 (light), and pure red gives about 0.701 (dark); anything above 0.2
        // counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness <= DARKNESS_PERCENTAGE) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (mStateChangeListener != null) {
            // The listener receives which state attribute changed, not its new value, so it must
            // query the view.
            mStateChangeListener.onStateChange(this, android.R.attr.state_pressed);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChange(this, android.R.attr.state_enabled);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public interface OnStateChangeListener {
        void onStateChange(View v, int state);
    }
}
