/*
 * Shows a duration as days, clock time and an optional two-digit seconds field, styled from the
 * TimerView attributes. The constructor inflates item_timer and reads the attributes; sizes and
 * colors are applied on attach. setTime updates the texts directly or animates from the values
 * stored by the previous call. The two-argument form sets the seconds text first, without
 * animation, then delegates.
 */
package com.seldavan.iparque.components;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;
import com.seldavan.iparque.models.Time;

import java.util.concurrent.TimeUnit;

public class TimerView extends LinearLayout {

    private static final int DEFAULT_ANIMATION_TIME = 1000;
    private static final boolean DEFAULT_TRIM = true;
    private static final boolean DEFAULT_ANIMATE = false;
    private static float DEFAULT_TEXT_SIZE = 60f;

    public static final int DEFAULT_TEXT_COLOR = R.color.colorPrimary;

    private final LinearLayout mLayout;
    private final TextView mDaysView;
    private final TextView mTimeView;
    private final TextView mSecondsView;

    private float mTextSize;
    @ColorInt
    private int mTextColor;
    /**
     * Always overwritten in the constructor; a missing attribute gives DEFAULT_ANIMATION_TIME.
     */
    private int mAnimationTime = 800;
    private boolean mTrim;

    private boolean mAnimate;

    /**
     * Current time
     */
    private long mCurrentTime = 0;
    private long mCurrentDays = 0;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_timer, this, true);

        // The inflated layout is attached here, so its root is child 0.
        mLayout = (LinearLayout) getChildAt(0);

        mDaysView = (TextView) mLayout.findViewById(R.id.tv_days);
        mTimeView = (TextView) mLayout.findViewById(R.id.tv_time);
        mSecondsView = (TextView) mLayout.findViewById(R.id.tv_seconds);

        int textColor = ContextCompat.getColor(getContext(), DEFAULT_TEXT_COLOR);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerView);

        // Only a present attribute is converted from pixels to sp, so 90px at a scaled density of
        // 3 gives 30. Otherwise 60 is used as it is.
        mTextSize = ta.hasValue(R.styleable.TimerView_textSize)
                ? ta.getDimension(R.styleable.TimerView_textSize, DEFAULT_TEXT_SIZE) / getResources().getDisplayMetrics().scaledDensity
                : DEFAULT_TEXT_SIZE;
        mTextColor = ta.getColor(R.styleable.TimerView_textColor, textColor);
        mAnimate = ta.getBoolean(R.styleable.TimerView_animate, DEFAULT_ANIMATE);
        mAnimationTime = ta.getInteger(R.styleable.TimerView_animationTime, DEFAULT_ANIMATION_TIME);
        mTrim = ta.getBoolean(R.styleable.TimerView_trim, DEFAULT_TRIM);

        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Days and seconds use a third of the main size. Changes made through setTextSize take
        // effect only on the next attach.
        mDaysView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize / 3);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mSecondsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize / 3);

        applyTextColor();
    }

    /**
     * With trim, GONE frees the days view's space; otherwise INVISIBLE keeps it.
     */
    private void hideDays() {
        if (mTrim) {
            mDaysView.setVisibility(GONE);
        } else {
            mDaysView.setVisibility(INVISIBLE);
        }
    }

    public void setTime(long seconds) {
        // Counts whole days: 172800 seconds gives 2, and anything under 86400 gives 0.
        long days = (int) TimeUnit.SECONDS.toDays(seconds);

        if (days <= 0) {
            hideDays();
        } else {
            mDaysView.setVisibility(VISIBLE);
        }

        if (mAnimate) {

            AnimatorSet animatorSet = new AnimatorSet();

            ValueAnimator hourAnimator = ValueAnimator.ofInt((int) mCurrentTime, (int) seconds);
            hourAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                Time animatedTime = Time.fromSeconds(animatedValue);

                mTimeView.setText(animatedTime.getClockTime(false));
            });
            hourAnimator.setDuration(mAnimationTime);
            hourAnimator.setInterpolator(new DecelerateInterpolator());

            // When days is 0, this animator has no listener and keeps its default duration, but
            // the hour animation below still waits for it.
            ValueAnimator dayAnimator = ValueAnimator.ofInt((int) mCurrentDays, (int) days);
            if (days > 0) {
                dayAnimator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    mDaysView.setText(animatedValue + getResources().getString(R.string.time_day_letter));
                });
                dayAnimator.setDuration(mAnimationTime);
                dayAnimator.setInterpolator(new DecelerateInterpolator());
            }

            // Hours start counting after days finish, so both phases together can take twice
            // mAnimationTime.
            animatorSet.play(hourAnimator).after(dayAnimator);
            animatorSet.start();

        } else {

            Time time = Time.fromSeconds(seconds);

            mTimeView.setText(time.getClockTime(false));
            // Set even for 0 days, while the days view is hidden.
            mDaysView.setText(days + getResources().getString(R.string.time_day_letter));
        }

        // Stored as the starting points of the next animated call.
        this.mCurrentTime = seconds;
        this.mCurrentDays = days;
    }

    public void setTime(long seconds, boolean showSeconds) {
        if (showSeconds) {
            long leftSeconds = Time.secondsToSeconds(seconds);

            // %02d pads to two digits, so 7 shows as 07. When showSeconds is false, the previous
            // seconds text remains.
            mSecondsView.setText(String.format("%02d", leftSeconds));
        }

        setTime(seconds);
    }

    /**
     * Only stored; takes effect in onAttachedToWindow.
     */
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.mTextColor = textColor;

        applyTextColor();
    }

    private void applyTextColor() {
        mDaysView.setTextColor(mTextColor);
        mTimeView.setTextColor(mTextColor);
        mSecondsView.setTextColor(mTextColor);
    }
}
