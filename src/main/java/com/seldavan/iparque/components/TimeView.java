/*
 * Shows a duration as a day count plus clock time, with optional hour and minute labels, styled
 * from the TimerView attributes. The constructor inflates item_time, looks up its views and reads
 * the attributes; text size and color are applied once the view is attached. setTime updates the
 * texts directly or, when animation is on, counts from the previously shown values, which it
 * stores after each call. When suffix animation is enabled, touching the layout hides the left and
 * right boxes until the touch ends.
 */
package com.seldavan.iparque.components;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;
import com.seldavan.iparque.models.Time;

import java.util.concurrent.TimeUnit;

public class TimeView extends LinearLayout implements View.OnTouchListener {

    private static final String TAG = TimeView.class.getSimpleName();

    private static final int DEFAULT_ANIMATION_TIME = 1000;
    private static final boolean DEFAULT_TRIM = true;
    private static final boolean DEFAULT_ANIMATE = false;
    private static final boolean DEFAULT_SHOW_ABBREVIATIONS = true;
    private static float DEFAULT_TEXT_SIZE = 60f;

    public static final int DEFAULT_TEXT_COLOR = R.color.colorPrimary;

    private final LinearLayout mLayout;
    private final TextView mDaysView;
    private final TextView mTimeView;
    private final TextView mLabelHour;
    private final TextView mLabelMinute;
    private final LinearLayout mBoxLeft;
    private final LinearLayout mBoxRight;

    private float mTextSize;
    @ColorInt
    private int mTextColor;
    /**
     * The 800 is always replaced in the constructor, where a missing attribute yields
     * DEFAULT_ANIMATION_TIME.
     */
    private int mAnimationTime = 800;
    private boolean mAnimateSuffix, mTrim, mShowAbbreviations = DEFAULT_SHOW_ABBREVIATIONS;

    private boolean mAnimate;

    /**
     * Current time
     */
    private long mCurrentTime = 0;
    /**
     * Together with mCurrentTime, these are the values shown by the last setTime call, used as
     * starting points for the next animation.
     */
    private long mCurrentDays = 0;

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_time, this, true);

        // The inflated layout is attached to this view, so its root is child 0.
        mLayout = (LinearLayout) getChildAt(0);
        mLayout.setOnTouchListener(this);

        mDaysView = (TextView) mLayout.findViewById(R.id.tv_days);
        mTimeView = (TextView) mLayout.findViewById(R.id.tv_time);
        mLabelHour = (TextView) mLayout.findViewById(R.id.lb_hour);
        mLabelMinute = (TextView) mLayout.findViewById(R.id.lb_minute);

        mBoxLeft = (LinearLayout) mLayout.findViewById(R.id.ll_box_left);
        mBoxRight = (LinearLayout) mLayout.findViewById(R.id.ll_box_right);

        initStylableAttribuites(context, attrs);
        // Runs after the attributes are read, so the showAbbreviations attribute takes effect.
        toggleVisibility();
    }

    private void initStylableAttribuites(Context context, AttributeSet attrs) {
        int textColor = ContextCompat.getColor(context, DEFAULT_TEXT_COLOR);

        // Shares the TimerView styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerView);

            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            // The dimension arrives in pixels and is divided back to sp: 30sp at a scaled density
            // of 2 reads as 60px and stores 30. When the attribute is absent, the default 60 is
            // scaled up and back, giving 60.
            mTextSize = ta.getDimension(R.styleable.TimerView_textSize, DEFAULT_TEXT_SIZE * scaledDensity) / scaledDensity;
            mTextColor = ta.getColor(R.styleable.TimerView_textColor, textColor);
            mAnimate = ta.getBoolean(R.styleable.TimerView_animate, DEFAULT_ANIMATE);
            mAnimationTime = ta.getInteger(R.styleable.TimerView_animationTime, DEFAULT_ANIMATION_TIME);
            mTrim = ta.getBoolean(R.styleable.TimerView_trim, DEFAULT_TRIM);
            mAnimateSuffix = ta.getBoolean(R.styleable.TimerView_animateSuffix, false);
            mShowAbbreviations = ta.getBoolean(R.styleable.TimerView_showAbbreviations, DEFAULT_SHOW_ABBREVIATIONS);

        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Days use a third of the main size, which is 20sp for the default 60. Sizes set later
        // through setTextSize take effect only on the next attach.
        mDaysView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize / 3);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);

        applyTextColor();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Consuming ACTION_DOWN is what lets the layout receive the matching UP or CANCEL that
        // restores the boxes.
        if (mAnimateSuffix) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mBoxLeft.setVisibility(View.INVISIBLE);
                    mBoxRight.setVisibility(View.INVISIBLE);

                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mBoxLeft.setVisibility(View.VISIBLE);
                    mBoxRight.setVisibility(View.VISIBLE);

                    return true;
            }
        }

        return false;
    }

    /**
     * Hidden labels use INVISIBLE, so they keep their layout space.
     */
    private void toggleVisibility() {

        if (mShowAbbreviations) {
            mLabelHour.setVisibility(View.VISIBLE);
            mLabelMinute.setVisibility(View.VISIBLE);
        } else {
            mLabelHour.setVisibility(View.INVISIBLE);
            mLabelMinute.setVisibility(View.INVISIBLE);
        }
    }

    private void hideDays() {
        // INVISIBLE keeps the days view's space in the layout.
        mDaysView.setVisibility(INVISIBLE);
    }

    public void setTime(long seconds) {
        // Counts whole days only: 90000 seconds gives 1, and anything below 86400 gives 0.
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

            // With no days, the day animator gets no listener and keeps ValueAnimator's default
            // duration, yet the hour animation still waits for it to finish.
            ValueAnimator dayAnimator = ValueAnimator.ofInt((int) mCurrentDays, (int) days);
            if (days > 0) {
                dayAnimator.addUpdateListener(animation -> {
                    int animatedValue = (int) animation.getAnimatedValue();
                    mDaysView.setText(animatedValue + getResources().getString(R.string.time_day_letter));
                });
                dayAnimator.setDuration(mAnimationTime);
                dayAnimator.setInterpolator(new DecelerateInterpolator());
            }

            // The hour count starts only after the day count ends, so a change spanning days can
            // take twice mAnimationTime.
            animatorSet.play(hourAnimator).after(dayAnimator);
            animatorSet.start();

        } else {

            Time time = Time.fromSeconds(seconds);

            mTimeView.setText(time.getClockTime(false));
            // The day text is set even when days is 0, while the view stays hidden.
            mDaysView.setText(days + getResources().getString(R.string.time_day_letter));
        }

        this.mCurrentTime = seconds;
        this.mCurrentDays = days;
    }

    /**
     * Only stored; applied in onAttachedToWindow.
     */
    public void setTextSize(float textSize) {
        this.mTextSize = textSize;
    }

    /**
     * Unlike text size, the color is applied at once.
     */
    public void setTextColor(@ColorInt int textColor) {
        this.mTextColor = textColor;

        applyTextColor();
    }

    public void setAnimateSuffix(boolean animateSuffix) {
        mAnimateSuffix = animateSuffix;
    }

    private void applyTextColor() {
        mDaysView.setTextColor(mTextColor);
        mTimeView.setTextColor(mTextColor);
        mLabelHour.setTextColor(mTextColor);
        mLabelMinute.setTextColor(mTextColor);
    }

    public void setShowAbbreviations(boolean show) {
        mShowAbbreviations = show;
        toggleVisibility();
    }
}
