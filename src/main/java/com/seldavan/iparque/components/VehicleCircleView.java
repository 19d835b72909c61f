/*
 * Circle view built from an inflated layout whose layered background holds a colored circle, a
 * level-based icon and a level-based verified mark. init caches those layers. setBackgroundColor
 * recolors the circle and switches the icon level by the color's darkness, and setVerified toggles
 * the mark between levels 0 and 1.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.seldavan.iparque.R;

public class VehicleCircleView extends LinearLayout {

    private static final double DARKNESS_PERCENTAGE = 0.2;

    private static final int ICON_LEVEL_LIGHT = 1;
    private static final int ICON_LEVEL_DARK = 2;

    /**
     * Static, so each new instance overwrites it; only the per-instance layer fields are used
     * after init.
     */
    private static LayerDrawable mDrawable;

    private LinearLayout mLayout;

    private GradientDrawable mCircle;
    private LevelListDrawable mIcon;

    private LevelListDrawable mVerified;

    public VehicleCircleView(Context context) {
        super(context);

        init(context);
    }

    public VehicleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public VehicleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.vehicle_circle, this, true);

        mLayout = (LinearLayout) view.findViewById(R.id.vehicle_layout);

        if (mLayout != null) {
            mDrawable = (LayerDrawable) mLayout.getBackground();

            if (mDrawable != null) {
                // mutate gives this view its own drawable state, so color and level changes do not
                // reach other views using the same resource.
                mDrawable = (LayerDrawable) mDrawable.mutate();
                mCircle = (GradientDrawable) mDrawable.findDrawableByLayerId(R.id.vehicle_background);
                mIcon = (LevelListDrawable) mDrawable.findDrawableByLayerId(R.id.vehicle_icon);

                mVerified = (LevelListDrawable) mDrawable.findDrawableByLayerId(R.id.vehicle_verified);
                // Starts unverified. This line requires a vehicle_verified layer whenever the
                // background exists.
                mVerified.setLevel(0);
            }
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        if (mCircle != null) {
            mCircle.setColor(color);
        }
        else {
            // Without a circle layer, the whole view background takes the color.
            super.setBackgroundColor(color);
        }

        if (mIcon != null) {
            // Dark colors get the light icon level and light colors the dark one; isColorDark
            // treats darkness above 0.2 as dark.
            if (isColorDark(color)) {
                mIcon.setLevel(ICON_LEVEL_LIGHT);
            }
            else {
                mIcon.setLevel(ICON_LEVEL_DARK);
            }
        }
    }

    public void setVerified(boolean verified) {
        if (mVerified != null) {

            mVerified.setLevel(verified ? 1 : 0);
        }
    }

    public boolean isColorDark(@ColorInt int color) {
        // Mid grey 128,128,128 gives 1 minus 128/255, about 0.498, so it counts as dark;
        // 220,220,220 gives about 0.137, so it counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness <= DARKNESS_PERCENTAGE) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }
}
