/*
 * Plays scale, rotation and shake animations on an ImageView and, unless turned off, attaches a
 * touch listener that reacts to taps. Bounce and the looping loading pulse share one
 * scale-animator slot, so neither starts while the other runs. Rotation has its own slot with the
 * same guard. A tap bounces the image, and a further tap within the tap timeout rotates it
 * instead. The tapped flag, shared with the inner listener, links the two.
 */
package com.seldavan.iparque.animators;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

public class ImageAnimator {

    private static final int BOUNCE_ANIM_DURATION = 350;
    private static final int DEFAULT_ANIM_DURATION = 600;
    private static final int ROTATE_ANIM_DURATION = 500;
    private static final int ERROR_ANIM_DURATION = 50;
    private static final int TAPPED_TIMEOUT = 300;

    private final ImageView mImage;
    private final int mAnimationDuration;
    private ObjectAnimator mLoadingAnimation;
    private ObjectAnimator mRotateAnimation;
    /**
     * Set on every ACTION_DOWN and cleared by a delayed task in TouchAnimation. It is read only
     * there, to tell a first tap from a repeat.
     */
    private boolean mTapped = false;

    public ImageAnimator(ImageView imageView) {
        this(imageView, DEFAULT_ANIM_DURATION);
    }

    public ImageAnimator(ImageView imageView, int animationDuration) {
        this(imageView, animationDuration, true);
    }

    public ImageAnimator(ImageView imageView, int animationDuration, boolean initTouch) {
        mImage = imageView;
        mAnimationDuration = animationDuration;
        if (initTouch) {
            initTouchAnimation();
        }
    }

    private void initTouchAnimation() {
        mImage.setOnTouchListener(new TouchAnimation());
    }

    public void bounce() {
        bounce(BOUNCE_ANIM_DURATION);
    }

    public void bounce(int millis) {
        startLoading(millis, false, new OvershootInterpolator());
    }

    public void rotate() {
        rotate(ROTATE_ANIM_DURATION);
    }

    public void rotate(int millis) {
        if (mRotateAnimation != null && mRotateAnimation.isRunning()) {
            return;
        }
        mRotateAnimation = getRotateObjectAnimator(millis, 0, 360);
        mRotateAnimation.start();
    }

    public void startLoading() {
        startLoading(mAnimationDuration);
    }

    public void startLoading(int millis) {
        startLoading(millis, true);
    }

    private void startLoading(int millis, boolean infinite) {
        startLoading(millis, infinite, new OvershootInterpolator());
    }

    private void startLoading(int millis, boolean infinite, Interpolator interpolator) {
        // Returns early while the current scale animation runs, so repeated calls neither restart
        // nor stack pulses. A finished animator is replaced by a new one.
        if (mLoadingAnimation != null && mLoadingAnimation.isRunning()) {
            return;
        }
        mLoadingAnimation = getScaleObjectAnimator(millis, infinite, interpolator);
        mLoadingAnimation.start();
    }

    public void error() {
        stopLoading();
        error(ERROR_ANIM_DURATION);
    }

    public void error(int millis) {
        // Stops the loading loop first. The shake is a separate AnimatorSet that is not kept in a
        // field, so each call starts a new one.
        stopLoading();
        getErrorObjectAnimator(millis).start();
    }

    public void stopLoading() {
        if (mLoadingAnimation != null && mLoadingAnimation.isRunning()) {
            // Instead of cancelling, this replaces the infinite repeat count with a finite one.
            // The animator then ends on its own, and isRunning reports true until it does.
            mLoadingAnimation.setRepeatCount(1);
        }
    }

    public boolean isRunning() {
        return mLoadingAnimation != null && mLoadingAnimation.isRunning();
    }

    private ObjectAnimator getScaleObjectAnimator(long duration, boolean infinite,
            Interpolator interpolator) {
        // A single value animates from the current scale to 1.2. REVERSE with a repeat count of 1
        // plays it back, so a 350 ms bounce grows for 350 ms and shrinks for 350 ms. With infinite
        // set, the grow-and-shrink cycle loops until stopLoading.
        PropertyValuesHolder animationScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder animationScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);

        ObjectAnimator animation =
                ObjectAnimator.ofPropertyValuesHolder(mImage, animationScaleX, animationScaleY);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        if (infinite) {
            animation.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            animation.setRepeatCount(1);
        }
        animation.setInterpolator(interpolator);
        animation.setDuration(duration);

        return animation;
    }

    private AnimatorSet getErrorObjectAnimator(long duration) {
        ObjectAnimator x1 = ObjectAnimator.ofFloat(mImage, "rotation", 0f, 5f);
        ObjectAnimator x2 = ObjectAnimator.ofFloat(mImage, "rotation", 5f, -5f);
        ObjectAnimator x3 = ObjectAnimator.ofFloat(mImage, "rotation", -5f, 5f);
        ObjectAnimator x4 = ObjectAnimator.ofFloat(mImage, "rotation", 5f, 0f);

        AnimatorSet set = new AnimatorSet();
        AnimatorSet rotation1 = new AnimatorSet();
        rotation1.play(x1);
        AnimatorSet rotation2 = new AnimatorSet();
        rotation2.playSequentially(x2, x3);
        AnimatorSet rotation3 = new AnimatorSet();
        rotation3.play(x4);
        // The steps run one after another, giving 0 to 5, 5 to -5, -5 to 5 and 5 to 0 degrees. The
        // set's duration applies to each child, so error() at 50 ms per step takes about 200 ms.
        set.playSequentially(rotation1, rotation2, rotation3);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(duration);
        return set;
    }

    private ObjectAnimator getRotateObjectAnimator(long duration, float start, float end) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(mImage, "rotation", start, end);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        return animation;
    }

    public class TouchAnimation implements View.OnTouchListener {

        /**
         * Handler() binds to the looper of the thread that builds the ImageAnimator, so
         * construction with touch enabled must happen on a looper thread such as the main one.
         */
        private final Handler mHandler = new Handler();
        private boolean mRunning = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                if (mTapped) {
                    rotate();
                } else {
                    if (mLoadingAnimation == null || !mLoadingAnimation.isRunning()) {
                        bounce();
                    }
                }
                mTapped = true;
                resetTapped();
            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }

        private void resetTapped() {
            // Only one reset is pending at a time, and later taps do not push it back. The window
            // is therefore counted from the tap that scheduled it. With taps at 0, 200 and 350 ms,
            // the second rotates and the third is treated as a first tap again.
            if (mRunning) {
                return;
            }
            mRunning = true;
            mHandler.postDelayed(() -> {
                mTapped = false;
                mRunning = false;
            }, TAPPED_TIMEOUT);
        }
    }
}
