/*
 * Animates a view's height between zero and a full height to collapse or expand it, keeping only
 * an expanded flag and the height seen before the last collapse. slideUp records the measured
 * height and animates it down to 0. slideDown animates from 0 up to that recorded height, or to a
 * measured one when none is recorded. toggle picks between the two from the flag. Each call builds
 * a fresh ValueAnimator, so a duration, interpolator or listener set between slides applies only
 * to later slides.
 */
package com.seldavan.iparque.animators;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ExpandableView {

    private static final int ANIMATION_DURATION = 500;

    private final View mView;
    private int mAnimationDuration;
    /**
     * Zero means nothing is recorded yet. Only slideUp writes it, so collapsing a view that is
     * already 0 high stores 0, and the next slideDown falls back to measuring.
     */
    private int mPreviousHeight;
    private TimeInterpolator mAnimationInterpolator;
    private Animator.AnimatorListener mAnimationListener;
    private boolean mExpanded;

    public ExpandableView(View view, boolean expanded) {
        mView = view;
        mAnimationDuration = ANIMATION_DURATION;
        mAnimationInterpolator = new DecelerateInterpolator();
        mExpanded = expanded;
    }

    public void setAnimationDuration(int millis) {
        mAnimationDuration = millis;
    }

    public void setAnimationListener(Animator.AnimatorListener animationListener) {
        mAnimationListener = animationListener;
    }

    public void setAnimationInterpolator(TimeInterpolator animationInterpolator) {
        mAnimationInterpolator = animationInterpolator;
    }

    private ValueAnimator prepareHeightAnimation(ValueAnimator animator) {
        animator.setInterpolator(mAnimationInterpolator);
        animator.setDuration(mAnimationDuration);
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            // Each frame writes a fixed pixel height. After slideDown ends, the layout height
            // stays at that number, for example 240, instead of wrapping its content.
            mView.getLayoutParams().height = value;
            mView.requestLayout();
        });
        if (null != mAnimationListener) {
            animator.addListener(mAnimationListener);
        }
        return animator;
    }

    /**
     * Falls back to the current measured height when no collapse has stored one yet, so a view
     * created expanded can slide down to its laid-out size. A view created collapsed is measured
     * for its content height instead.
     */
    private int getPreviousHeight() {
        if (mPreviousHeight != 0) {
            return mPreviousHeight;
        }
        if (mView.getMeasuredHeight() != 0) {
            return mView.getMeasuredHeight();
        }
        int width = mView.getWidth();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mView.getMeasuredHeight();
    }

    public void slideDown() {
        // The flag flips before the animation runs, so a toggle called mid-slide chooses the
        // opposite direction. The new animator starts from 0 whatever the current height is.
        mExpanded = true;
        prepareHeightAnimation(ValueAnimator.ofInt(0, getPreviousHeight())).start();
    }

    public void slideUp() {
        mExpanded = false;
        // Example: a view measured at 240 stores 240 and animates 240 to 0. The next slideDown
        // then animates 0 to 240.
        mPreviousHeight = mView.getMeasuredHeight();
        prepareHeightAnimation(ValueAnimator.ofInt(mView.getMeasuredHeight(), 0)).start();
    }

    public void toggle() {
        if (mExpanded) {
            slideUp();
        } else {
            slideDown();
        }
    }
}
