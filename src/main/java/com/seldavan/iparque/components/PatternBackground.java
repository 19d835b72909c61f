/*
 * Paints a color-tinted bitmap pattern behind one view. The constructor reads the view's current
 * solid color, keeps the drawing bounds at the view's size through a layout listener, and installs
 * itself as the background via setPatternBackgroundColor. Alpha, filter and opacity calls go
 * straight to the inner pattern.
 */
package com.seldavan.iparque.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;

/**
 * Repeating pattern background.
 */
public class PatternBackground extends Drawable {

    private BitmapDrawable mPattern;
    private int mLeft, mTop, mRight, mBottom;
    private final View mView;

    public PatternBackground(final View view) {
        this(view, R.color.colorPrimary);
    }

    public PatternBackground(final View view, @ColorRes int defaultColor) {
        this.mView = view;
        // Read before this drawable replaces the background. Only a ColorDrawable background
        // yields a color; otherwise the color resource is used.
        final int color = view.getBackground() != null && view.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) view.getBackground()).getColor()
                : ContextCompat.getColor(view.getContext(), defaultColor);

        // Bounds are relative to the view, so a view spanning x 100 to 400 and y 50 to 250 gives
        // 0,0,300,200. Until the first layout they stay zero.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            mLeft = 0;
            mTop = 0;
            mRight = right - left;
            mBottom = bottom - top;

            invalidateSelf();
        });

        // mutate keeps the tint from reaching other users of the same drawable resource. The cast
        // requires that resource to be a bitmap.
        mPattern = (BitmapDrawable) ContextCompat.getDrawable(view.getContext(), R.drawable.bg_triangle_pattern).mutate();
        mPattern.setGravity(Gravity.FILL | Gravity.CLIP_VERTICAL);

        this.setPatternBackgroundColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        mPattern.setBounds(mLeft, mTop, mRight, mBottom);
        mPattern.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mPattern.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mPattern.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return mPattern.getOpacity();
    }

    /**
     * Changes the tint color applied to the pattern and sets it as the view's background.
     */
    public void setPatternBackgroundColor(@ColorInt int color) {

        // OVERLAY blends the color into the pattern's pixels instead of painting over them.
        mPattern.setColorFilter(color, PorterDuff.Mode.OVERLAY);

        mView.setBackground(this);
        mView.invalidate();
    }

}
