/*
 * Implements a swipe toggle: a draggable circle slides over a progress bar, carrying an inactive
 * and an active text with it, and on release snaps to the left or right bound and sets a state id.
 * Each state change goes through setState to a single listener. Progress is kept in real units
 * (mRealProgressMax, mRealProgress) and drawn on a bar whose max is fixed at 1000, so every bar
 * value is scaled first. An action (startAction) runs only on top of running progress: it takes
 * over the listener, swaps the inactive text, moves the circle left and starts a countdown. A
 * swipe right confirms it, while a timeout or cancelAction cancels it, and either way the saved
 * text and listener are put back.
 */
package com.seldavan.iparque.components.SwipeToggleButton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleDecreasingTimerHandler;
import com.seldavan.iparque.components.SwipeToggleButton.Timer.SwipeToggleDecreasingTimerTask;

import org.joda.time.DateTime;

/**
 * Registers itself as the touch listener of both the circle and the overlay, so onTouch tells the
 * two apart by comparing the view it receives.
 */
public class SwipeToggleButton extends RelativeLayout implements
        View.OnTouchListener, ISwipeToggleProgressButton {

    /**
     * moveButtonToState puts INACTIVE, CANCEL and WAITING_FOR_ACTION at the left bound, and
     * ACTIVE, CLOSE_TO_END and CONFIRM at the right bound.
     */
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_CLOSE_TO_END = 2;
    public static final int STATE_WAITING_FOR_ACTION = 3;
    public static final int STATE_CONFIRM = 4;
    public static final int STATE_CANCEL = 5;

    /**
     * Fixed scaled max of the bar; real values are mapped onto 0..1000, so 30000 of a real max of
     * 120000 becomes 250.
     */
    public static final long PROGRESS_BAR_MAX_ALLOWED = 1000;
    /**
     * Animation lengths in milliseconds: 250, 800, 1200 and 500.
     */
    public static final int DEFAULT_ANIMATION_SHORT = 1000 / 4;
    public static final int DEFAULT_ANIMATION_PROGRESS = 1000 * 4 / 5;
    public static final int DEFAULT_ANIMATION_PROGRESS_LONG = 1000 * 6 / 5;
    public static final int DEFAULT_ANIMATION_MEDIUM = 1000 / 2;

    private static final String TAG = "SwipeToggleButton";

    private static final int DEFAULT_BAR_COLOR = 0xff00ff00;
    private static final int DEFAULT_BAR_COLOR_TO_END = 0xffff0000;
    private static final float DEFAULT_PERCENTAGE_TO_END = 0.3f;
    private static final float DEFAULT_RADIUS = 80.0f;
    private static final boolean DEFAULT_ENABLED = true;

    /**
     * Milliseconds an overlay press may last before ForceButtonTask releases it with a synthetic
     * ACTION_UP.
     */
    private static final int FORCE_BUTTON_STATE_DELAY = 1000;

    /**
     * Last target color of the bar tint, used as the start of the next color animation; as an int
     * field it begins at 0, so the first animation starts from a fully transparent value.
     */
    private int mProgressBarColor;
    protected int mBarColor = DEFAULT_BAR_COLOR;
    protected int mBarColorToEnd = DEFAULT_BAR_COLOR_TO_END;
    protected float mPercentageToEnd = DEFAULT_PERCENTAGE_TO_END;
    private float mRadiusSize;

    View mBackgroundOval;
    View mOverlay;
    View mToggleCircle;
    FrameLayout mLayout;
    ProgressBar mProgressBar;
    TextView mActiveTextView;
    TextView mInactiveTextView;

    private Boolean mCrossfadeRunning = false;
    /**
     * True while an overlay tap has nudged the circle or while stopProgress drains the bar; circle
     * drags are ignored meanwhile.
     */
    private Boolean mDisableSwipeButton = false;

    /**
     * Holds the most recent animator built by getAnimator. moveButton builds three, so after it
     * this is the circle's animator, and onTouch checks it to ignore overlay taps during an
     * animation.
     */
    private ObjectAnimator mAnimator;

    /**
     * Both start at 1000 * 100 / 1000 = 100 until setProgressMax and setCurrentProgress overwrite
     * them; mProgressMillisInFuture keeps the scaled value of the current progress.
     */
    private long mProgressMax = PROGRESS_BAR_MAX_ALLOWED * 100 / 1000;
    private long mProgressMillisInFuture = PROGRESS_BAR_MAX_ALLOWED * 100 / 1000;
    /**
     * Unscaled max and progress as callers pass them; renewProgress adds to both.
     */
    private long mRealProgressMax = 0;
    private long mRealProgress = 0;

    /**
     * Set to true by startProgress, resumeProgress and renewProgress, and back to false only when
     * the stopProgress drain ends.
     */
    private boolean mRunning = false;
    /**
     * When false, a running progress locks the circle: onTouch ignores touches and the circle view
     * stays disabled until stopProgress finishes.
     */
    private boolean mCanStop = true;

    /**
     * Created by startAction and used only while the state is WAITING_FOR_ACTION.
     */
    private SwipeToggleButtonAction mAction;

    private ForceButtonHandler mForceButtonTask;
    private OnStateChangeListener mStateChangeListener;

    protected int mState = STATE_INACTIVE;

    private boolean mEnabled = DEFAULT_ENABLED;
    int mDimen;

    public SwipeToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SwipeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipeToggleButton(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // inflated children.
        View hiddenInfo = inflater.inflate(R.layout.swipe_toggle_button, this, true);
        // Attributes are read before the circle is found, so the enabled flag from XML is ready to
        // apply to it just below.
        initAttributeSet(context, attrs);

        mBackgroundOval = hiddenInfo.findViewById(R.id.background_oval_off);
        mToggleCircle = hiddenInfo.findViewById(R.id.toggle_circle);
        mProgressBar = hiddenInfo.findViewById(R.id.progress_bar);
        mToggleCircle.setOnTouchListener(this);
        mToggleCircle.setEnabled(mEnabled);

        mActiveTextView = hiddenInfo.findViewById(R.id.text_active);
        mInactiveTextView = hiddenInfo.findViewById(R.id.text_inactive);
        mLayout = hiddenInfo.findViewById(R.id.layout);
        mOverlay = hiddenInfo.findViewById(R.id.toggle_overlay);
        mOverlay.setOnTouchListener(this);
        mDimen = getResources().getDimensionPixelSize(R.dimen.swipe_toggle_width);

        // Builds an unstarted animator so that mAnimator is non-null when onTouch first calls
        // isRunning on an overlay touch.
        getAnimator(mToggleCircle, 0f, 0L);

        mForceButtonTask = new ForceButtonHandler(FORCE_BUTTON_STATE_DELAY);
    }

    protected void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray attrArray = null;

        attrArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeToggleButton);

        try {
            mBarColor = attrArray.getColor(R.styleable.SwipeToggleButton_barColor, DEFAULT_BAR_COLOR);
            mBarColorToEnd = attrArray.getColor(R.styleable.SwipeToggleButton_barColorToEnd, DEFAULT_BAR_COLOR_TO_END);
            mEnabled = attrArray.getBoolean(R.styleable.SwipeToggleButton_android_enabled, true);
            mRadiusSize = attrArray.getDimension(R.styleable.SwipeToggleButton_radiusSize, DEFAULT_RADIUS);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            attrArray.recycle();
        }
    }

    @Override
    public void setState(int state) {
        // Notifies only on a real change, so setting ACTIVE twice yields one callback; the
        // listener's boolean result is ignored.
        int currentState = mState;
        mState = state;

        if (currentState != mState && null != mStateChangeListener) {
            mStateChangeListener.onStateChange(mState);
        }
    }

    @Override
    public void startProgress(long duration) {
        startProgress(duration, true);
    }

    /**
     * Returns at once while a progress is running, so a second start can't reset the bar.
     * setProgressMax stores max as the real max, so getLimitedProgress(max) is 1000 and the bar
     * fills completely. With max 0, the old max stays and the bar animates to 0. The real value is
     * stored only when the animation ends.
     */
    private void startProgress(final long max, boolean updateState) {
        if (inProgress()) {
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        getProgressBarColorAnimator(mBarColor).start();
        setProgressMax(max);
        ObjectAnimator progressAnimator = getProgressAnimator(getLimitedProgress(max));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setCurrentProgress(max);
            }
        });

        progressAnimator.start();
        mRunning = true;

        setState(STATE_ACTIVE);
        // When updateState is false, the state still becomes ACTIVE but the circle stays where it
        // is.
        if (updateState) {
            moveButtonToState(STATE_ACTIVE, DEFAULT_ANIMATION_SHORT);
        }


        // With mCanStop false, the circle is disabled until stopProgress enables it again.
        if (!mCanStop) {
            disableButton();
        }
    }

    @Override
    public void resumeProgress(final long realProgressMax, final long realProgress) {
        mProgressBar.setVisibility(View.VISIBLE);
        getProgressBarColorAnimator(mBarColor).start();
        setProgressMax(realProgressMax);
        ObjectAnimator progressAnimator = getProgressAnimator(getLimitedProgress(realProgress));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setCurrentProgress(realProgress);
            }
        });

        progressAnimator.start();
        mRunning = true;

        setState(STATE_ACTIVE);
    }

    @Override
    public void renewProgress(final long realProgress) {
        getProgressBarColorAnimator(mBarColor).start();
        AnimatorSet animatorSet = new AnimatorSet();
        // The scaled max is always 1000. Progress is scaled against the new real max, which is
        // stored only when the animation ends.
        long newRealMax = mRealProgressMax + realProgress;
        long newMax = getLimitedProgressMax(newRealMax);
        // Example: a real max of 600 and real progress of 300, renewed by 200, give a new real max
        // of 800 and a bar target of 500 of 800, which is 625.
        long newProgress = getLimitedProgress(mRealProgress + realProgress, newRealMax);

        ObjectAnimator maxAnimator = getProgressMaxAnimator(newMax);
        ObjectAnimator progressAnimator = getProgressAnimator(newProgress);

        mRunning = true;

        animatorSet.play(maxAnimator).with(progressAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The fields are read again when the animation ends, and setProgress stores the
                // sums, with the max first.
                setProgress(mRealProgressMax + realProgress, mRealProgress + realProgress);
            }
        });

        animatorSet.start();
        setState(STATE_ACTIVE);

        if (!mCanStop) {
            disableButton();
        }
    }

    @Override
    public void stopProgress() {
        stopProgress(true);
    }

    /**
     * posButton chooses whether the circle is sent back to the left bound after the drain.
     */
    private void stopProgress(final boolean posButton) {
        // When nothing is running, only the circle is sent left and enabled again; the state and
        // the bar are left as they are.
        if (inProgress() == false) {
            moveButtonToState(STATE_INACTIVE, DEFAULT_ANIMATION_MEDIUM);
            if (!mCanStop) {
                enableButton();
            }
            return;
        }

        // A pending action's timer is stopped and the action is ended without calling its
        // listener's cancel; end restores the previous text and listener.
        if (isState(STATE_WAITING_FOR_ACTION)) {
            mAction.forceStop();
            mAction.end();
        }

        // Blocks circle drags for the 1200 ms drain. The flag, the state, mRunning and the circle
        // are reset only when the drain ends, so inProgress stays true and startProgress is
        // ignored until then.
        mDisableSwipeButton = true;
        ObjectAnimator progressAnimator = getProgressAnimator(0, DEFAULT_ANIMATION_PROGRESS_LONG);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDisableSwipeButton = false;
                setState(STATE_INACTIVE);
                if (posButton) {
                    moveButtonToState(STATE_INACTIVE, DEFAULT_ANIMATION_SHORT);
                }

                mRunning = false;
                if (!mCanStop) {
                    enableButton();
                }
            }
        });

        progressAnimator.start();
    }



    /**
     * Sets the progress and current real progress of the progress bar
     *
     * @param realProgressMax real max of the progress bar
     * @param realProgress    current real progress of the progress bar
     */
    public void setProgress(long realProgressMax, long realProgress) {
        // The max is set first because setCurrentProgress scales against mRealProgressMax; in the
        // reverse order it would scale against the old max.
        setProgressMax(realProgressMax);
        setCurrentProgress(realProgress);
    }

    /**
     * Checks if the progress bar is in progress
     *
     * @return inProgress
     */
    protected boolean inProgress() {
        return mRunning;
    }

    @Override
    public View getCircleView() {
        return mToggleCircle;
    }

    /**
     * Returns the progress animator to be set to this progress bar
     */
    public ObjectAnimator getProgressAnimator(final long progress) {
        return getProgressAnimator(progress, DEFAULT_ANIMATION_PROGRESS);
    }

    /**
     * Returns the progress animator to be set to this progress bar
     */
    public ObjectAnimator getProgressAnimator(final long progress, long duration) {
        // Animates the bar's progress property; the long is cast to int, so callers pass values
        // already scaled to 0..1000.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", (int) progress);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);

        return animator;
    }


    /**
     * Returns the progress max animator to be set to this progress bar
     */
    public ObjectAnimator getProgressMaxAnimator(final long max) {
        return getProgressMaxAnimator(max, DEFAULT_ANIMATION_PROGRESS);
    }

    /**
     * Returns the progress max animator to be set to this progress bar
     */
    public ObjectAnimator getProgressMaxAnimator(final long max, long duration) {
        // Within this class only renewProgress uses it, and it passes the fixed 1000.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "max", (int) max);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);

        return animator;
    }


    @Override
    public void setCanStop(boolean canStop) {
        mCanStop = canStop;
    }

    @Override
    public boolean isState(int state) {
        return mState == state;
    }

    /**
     * Fits the progress bar to the layout, shows the texts and repositions the button
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup.LayoutParams layoutParams = mProgressBar.getLayoutParams();
        // Sets the bar width to the layout's measured width on each layout pass.
        layoutParams.width = mLayout.getMeasuredWidth();

        mInactiveTextView.setVisibility(View.VISIBLE);
        mActiveTextView.setVisibility(View.VISIBLE);

        // On a size or position change, the circle and texts jump with no animation to where the
        // current state puts them, since both bounds depend on the width.
        if (changed) {
            moveButtonToState(mState, 0);
        }
    }

    /**
     * Added to the circle's x in moveButton, so the inactive text rides to the right of the
     * circle. Example: a layout of 600, circle 100, text 200 and margin 10 give 500 / 2 - 100 +
     * 100 - 10 = 240.
     */
    private float getInactiveTextOffset() {
        int paddingLeft = getResources().getDimensionPixelSize(
                R.dimen.swipe_toggle_circle_margin);
        return getWidthWithoutCircle() / 2
                - mInactiveTextView.getWidth() / 2
                + mToggleCircle.getWidth()
                - (paddingLeft);
    }

    /**
     * A negative offset that places the active text left of the circle; with the same numbers it
     * is -250 - 100 + 10 = -340, so at a right bound of 488 the text sits at 148.
     */
    private float getActiveTextOffset() {
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.swipe_toggle_circle_margin);

        return -getWidthWithoutCircle()/2
                - mActiveTextView.getWidth() / 2
                + (paddingLeft);
    }

    protected int getWidthWithoutCircle() {
        return mLayout.getMeasuredWidth() - mToggleCircle.getWidth();
    }

    /**
     * Checks the state of the progress bar when the user interacts with it
     *
     * @param v     The {@link View} with which the user is interacting
     * @param event Represents a touch event
     * @return If the MotionEvent has been consumed
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Consume the touch without acting if the button can't be used right now
        if ((!mCanStop && inProgress()) || !mEnabled) {
            return true;
        }

        // Example: a layout of 600, circle diameter 100 and margin 10 give min 12 and max 488.
        int min = getMinBound();
        int max = getMaxBound();

        // Circle drags are skipped while mDisableSwipeButton is set, but the touch is still
        // consumed.
        if (v.equals(mToggleCircle) && !mDisableSwipeButton) {
            int middleX = v.getWidth() / 2;
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            switch (actionCode) {

                case MotionEvent.ACTION_DOWN:
                    mToggleCircle.setPressed(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    mToggleCircle.setPressed(true);
                    // Centres the circle under the finger by taking the raw x minus half the
                    // circle width. Targets outside the bounds are consumed without moving, so the
                    // circle stays at its last valid place.
                    float to = event.getRawX() + 0 - middleX;

                    if (to >= min && to <= max) {
                        moveButton(to, 0L);
                    } else {
                        return true;
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    mToggleCircle.setPressed(false);
                    // A cancelled gesture returns the circle to where the current state puts it.
                    moveButtonToState(mState, DEFAULT_ANIMATION_SHORT);
                    break;

                case MotionEvent.ACTION_UP:
                    mToggleCircle.setPressed(false);
                    float movePos = min;
                    // The threshold is 2 * (max / 3) with integer division, so a max of 488 gives
                    // 324. Past it the circle goes right and the state becomes CONFIRM during an
                    // action, else ACTIVE. Otherwise the circle goes left, and during an action
                    // the state stays WAITING_FOR_ACTION.
                    if (v.getX() > 2 * (max / 3)) {
                        movePos = max;
                        if (isState(STATE_WAITING_FOR_ACTION)) {
                            setState(STATE_CONFIRM);
                        } else {
                            setState(STATE_ACTIVE);
                        }
                    } else {
                        if (!isState(STATE_WAITING_FOR_ACTION)) {
                            setState(STATE_INACTIVE);
                        }
                    }
                    moveButton(movePos, DEFAULT_ANIMATION_SHORT);
                    break;

            }
        } else if (v.equals(mOverlay) && !mAnimator.isRunning() && !mCrossfadeRunning && !mToggleCircle.isPressed()) {

            // Overlay touches are handled only when the last getAnimator animation has ended, no
            // crossfade runs and the circle isn't held. The nudge is a tenth of max in integer
            // math: a max of 488 gives 488 / 100 * 10 = 40.
            int oneTenthPlaceInXCoordBar = max / 100 * 10;
            float circlePositionX = mToggleCircle.getX();
            int barMiddleX = getMaxBound() / 2;
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    // Starts the 1000 ms timer whose synthetic ACTION_UP ends a press held too
                    // long, nudges the circle 40 px inward from the end of the half it is in, and
                    // blocks circle drags until release.
                    mForceButtonTask.start();
                    mOverlay.setPressed(true);
                    int targetPosition;
                    if (circlePositionX < barMiddleX) {
                        targetPosition = min + oneTenthPlaceInXCoordBar;
                    } else {
                        targetPosition = max - oneTenthPlaceInXCoordBar;
                    }
                    mDisableSwipeButton = true;
                    getAnimator(mToggleCircle, targetPosition, 100L).start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mOverlay.setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Cancels the pending synthetic ACTION_UP and, if a nudge is in effect, sends
                    // the circle back to the end of its half; the state is not changed.
                    mForceButtonTask.cancel();
                    mOverlay.setPressed(false);
                    if (mDisableSwipeButton) {
                        int targetPosition2;
                        if (circlePositionX < barMiddleX) {
                            targetPosition2 = min;
                        } else {
                            targetPosition2 = max;
                        }
                        getAnimator(mToggleCircle, targetPosition2, DEFAULT_ANIMATION_SHORT).start();
                        mDisableSwipeButton = false;
                    }
                    break;
            }
        }
        invalidate();
        return true;
    }


    /**
     * Moves both texts and the circle to positions derived from the same x, so they slide
     * together; the circle's animator is returned and also left in mAnimator.
     */
    private ObjectAnimator moveButton(float to, long animationDuration) {
        getAnimator(mInactiveTextView, to + getInactiveTextOffset(), animationDuration).start();
        getAnimator(mActiveTextView, to + getActiveTextOffset(), animationDuration).start();
        ObjectAnimator animator = getAnimator(mToggleCircle, to, animationDuration);
        animator.start();
        return animator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Unlike enableButton and disableButton, which only toggle the circle view, this also
        // records mEnabled, which onTouch checks.
        mEnabled = enabled;
        mToggleCircle.setEnabled(mEnabled);
        super.setEnabled(enabled);
    }

    private void enableButton() {
        mToggleCircle.setEnabled(true);
    }

    private void disableButton() {
        mToggleCircle.setEnabled(false);
    }

    private int getMaxBound() {
        int circleWidth = getResources().getDimensionPixelSize(
                R.dimen.swipe_toggle_circle_diameter);
        int paddingLeft = getResources().getDimensionPixelSize(
                R.dimen.swipe_toggle_circle_margin);
        // The right-most circle x is the layout width minus the diameter and the margin, less 2
        // px; getMinBound mirrors this with the margin plus 2 px.
        return mLayout.getMeasuredWidth() - circleWidth - paddingLeft - 2;
    }

    private int getMinBound() {
        return getResources().getDimensionPixelSize(R.dimen.swipe_toggle_circle_margin) + 2;
    }

    protected ObjectAnimator getAnimator(View v, float xDest, long animationDuration) {
        mAnimator = new ObjectAnimator();
        // Animates from the view's current x, so a move started during another animation continues
        // from where the view is.
        mAnimator = ObjectAnimator.ofFloat(
                v, "x", new float[]{v.getX(), xDest}).setDuration(animationDuration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        return mAnimator;
    }

    /**
     * Sets a listener for the button state (e.g. ACTIVE, INACTIVE).
     * @param listener Listener that will be called when the button state is changed.
     */
    @Override
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    protected OnStateChangeListener getOnStateChangeListener() {
        return mStateChangeListener;
    }

    /**
     * Returns an animator that changes the progress bar color to the given one
     *
     * @param toColor The color to set
     */
    @Override
    public ValueAnimator getProgressBarColorAnimator(final int toColor) {
        // Returns an unstarted 250 ms animator; callers start it.
        return setProgressBarColor(toColor, DEFAULT_ANIMATION_SHORT);
    }

    /**
     * Returns an animator that changes the current progress bar color to the given one
     *
     * @param toColor color to change the progress bar color to
     */
    protected ValueAnimator setProgressBarColor(final int toColor, long animationDuration) {
        ValueAnimator animator = new ValueAnimator();
        // Starts from the last target color, not from the tint currently drawn.
        animator.setIntValues(mProgressBarColor, toColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mProgressBar.getProgressDrawable().setColorFilter(
                        (Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
                // Set on every frame, so even if this animation is cut short, the next one starts
                // from toColor.
                mProgressBarColor = toColor;
            }
        });
        animator.setDuration(animationDuration);
        return animator;
    }

    @Override
    public void startAction(String displayText, long showDuration, ActionListener listener) {
        // Actions only run on top of a running progress; otherwise the call is ignored.
        if (!inProgress()) {
            return;
        }

        // A waiting action is ended without its listener's cancel, which would undo what the
        // caller has just set up for the new action.
        if (isState(STATE_WAITING_FOR_ACTION)) {
            mAction.forceStop();
            mAction.end();
        }
        // The new action saves the current listener and inactive text in its constructor; because
        // an ended waiting action has already restored these, the originals are what get saved.
        mAction = new SwipeToggleButtonAction(this, displayText, showDuration);
        mAction.setListener(listener);
        mAction.start();
    }

    @Override
    public void cancelAction() {
        // Acts only while waiting: it stops the timeout timer, then setState(CANCEL) reaches the
        // action's onStateChange, which calls the listener's cancel and ends the action.
        if (!isState(STATE_WAITING_FOR_ACTION)) {
            return;
        }

        mAction.forceStop();
        setState(STATE_CANCEL);
    }

    @Override
    public void moveButtonToState(int state) {
        moveButtonToState(state, DEFAULT_ANIMATION_SHORT);
    }

    @Override
    public void moveButtonToState(int state, long duration) {
        // Chooses the left or right bound by state; moveButton carries the texts along.
        switch (state) {
            case STATE_INACTIVE:
            case STATE_CANCEL:
            case STATE_WAITING_FOR_ACTION:
                final int minBound = getMinBound();
                moveButton(minBound, duration);
                break;
            case STATE_ACTIVE:
            case STATE_CLOSE_TO_END:
            case STATE_CONFIRM:
                final int maxBound = getMaxBound();
                moveButton(maxBound, duration);
                break;
        }
    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Sets progressbar max value to the set value
     *
     * @param progressMax the max progress bar value desired
     */
    @Override
    public void setProgressMax(long progressMax) {
        // A zero max is ignored, leaving the previous real max in place; otherwise the real max is
        // stored and the bar max is always set to 1000.
        if (progressMax == 0) {
            return;
        }

        mRealProgressMax = progressMax;
        progressMax = getLimitedProgressMax(progressMax);
        mProgressMax = progressMax;
        int max = (int) progressMax;
        mProgressBar.setMax(max);
    }

    /**
     * Animates and sets the progress bar to the given progress.
     *
     * @param startProgress the progress bar value to start at
     */
    @Override
    public void setAnimatedCurrentProgress(long startProgress) {
        // Stores the value first, then animates the bar over 500 ms to its scaled position.
        setCurrentProgress(startProgress);
        ObjectAnimator progressAnimator = getProgressAnimator(getLimitedProgress(startProgress),
                DEFAULT_ANIMATION_MEDIUM);
        progressAnimator.start();
    }

    /**
     * Stores the current progress, affected by the progress bar limited max progress
     *
     * @param progress the current progress bar value desired
     */
    @Override
    public void setCurrentProgress(long progress) {
        // Only stores values and doesn't touch the bar; with a real max of 600, a progress of 150
        // stores 150 and the scaled 250.
        mRealProgress = progress;
        progress = getLimitedProgress(progress);
        mProgressMillisInFuture = progress;
    }


    /**
     * Scales the progress to the limited progress bar range, relative to the real max progress
     *
     * @param progress the current value of the progress bar to be affected
     * @return progress the scaled progress
     */
    private long getLimitedProgress(long progress) {
        return getLimitedProgress(progress, mRealProgressMax);
    }

    /** As getLimitedProgress(long), against the given real max. */
    private long getLimitedProgress(long progress, long realProgressMax) {
        // With no real max yet, the value passes through unscaled. Otherwise it is progress /
        // realMax * 1000 truncated, so 1 of 3 gives 333, and progress above the max gives more
        // than 1000.
        if (realProgressMax == 0) {
            return progress;
        }

        double offset = ((double) progress) / ((double) realProgressMax);
        progress = (long) (PROGRESS_BAR_MAX_ALLOWED * offset);

        return progress;
    }

    /**
     * Gets the limited progress bar max progress
     *
     * @param progressMax the current max value of the progress bar to be affected
     * @return progressMax always the maximum allowed progress
     */
    private long getLimitedProgressMax(long progressMax) {
        // Ignores its argument, since the bar's scaled max is always 1000.
        progressMax = PROGRESS_BAR_MAX_ALLOWED;
        return progressMax;
    }

    /**
     * Countdown an action uses as its cancel timeout; start builds a new task from the stored
     * timeout and the inherited interval, then runs the first tick.
     */
    protected class TimerHandler extends SwipeToggleDecreasingTimerHandler {
        private long mMax = 0;

        public TimerHandler(long timerMax) {
            mMax = timerMax;
        }

        @Override
        public void start() {
            mRunnable = new TimerTask(this, mMax, mInterval);
            tick();
        }
    }

    protected class TimerTask extends SwipeToggleDecreasingTimerTask {
        public TimerTask(SwipeToggleDecreasingTimerHandler handler, long max, long interval) {
            super(handler, max, interval);
        }

        @Override
        public void run() {
            // The start time is taken on the first run, so elapsed time counts from the first
            // tick.
            if (mStart == 0) {
                mStart = DateTime.now().getMillis();
            }

            long now = DateTime.now().getMillis();
            long currentRunTime = now - mStart;
            // Remaining time: a 5000 ms timeout after 5200 ms elapsed gives -200.
            mProgress = mMax - currentRunTime;

            // Expiry waits while the circle is held, so an action isn't cancelled during a swipe;
            // each later run checks again.
            if (mProgress <= 0 && !SwipeToggleButton.this.mToggleCircle.isPressed()) {
                onFinish();
            } else {
                mHandler.tick();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // While the action is the listener, CANCEL goes to its onStateChange, which calls the
            // listener's cancel and ends the action.
            SwipeToggleButton.this.setState(STATE_CANCEL);
        }
    }

    protected class ForceButtonTask implements Runnable {
        @Override
        public void run() {

            // Sends a synthetic ACTION_UP at (0, 0) to the overlay, which runs its release branch
            // as if the finger had lifted, provided the overlay checks in onTouch pass.
            final MotionEvent fakeMotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis()
                    , SystemClock.uptimeMillis() + 100
                    , MotionEvent.ACTION_UP, 0, 0, 0);

            mOverlay.dispatchTouchEvent(fakeMotionEvent);
        }
    }

    /**
     * Created in init with no Looper argument, so it posts to the looper of the thread that built
     * the view.
     */
    protected class ForceButtonHandler extends Handler {
        private final long mDelay;
        private final ForceButtonTask mRunnable;

        public ForceButtonHandler(long delay) {
            mDelay = delay;
            mRunnable = new ForceButtonTask();
        }

        public void start() {
            // Each overlay press posts the same runnable, and cancel removes every pending post of
            // it.
            postDelayed(mRunnable, mDelay);
        }

        public void cancel() {
            removeCallbacks(mRunnable);
        }
    }

    /**
     * setState ignores the boolean result; SwipeToggleButtonAction uses it to pass back its
     * listener's answer.
     */
    public interface OnStateChangeListener {
        /**
         * Called when the button state is changed.
         * @param id Id that represents the current button state
         */
        boolean onStateChange(int id);
    }

    /**
     * Run by SwipeToggleButtonAction: beforeStart on start, beforeEnd on end, cancel on CANCEL and
     * confirm on CONFIRM; no return value is acted on by the button.
     */
    public interface ActionListener {
        boolean beforeStart();
        boolean beforeEnd();
        boolean cancel();
        boolean confirm();
    }

    /**
     * Stands in as the button's state listener while an action runs. It records INACTIVE, ACTIVE
     * or CLOSE_TO_END as the state to return to, and on CANCEL or CONFIRM it ends by restoring the
     * saved text and listener.
     */
    public class SwipeToggleButtonAction implements OnStateChangeListener {
        private SwipeToggleButton mButton;
        private ActionListener mListener;
        private String mName;
        /**
         * The state set when the action ends; it stays ACTIVE unless one of the three recordable
         * states is set in the meantime.
         */
        private int mSwipeNextAction = STATE_ACTIVE;
        private String mPreviousText;
        private TimerHandler mCancelTimerHandler;
        private OnStateChangeListener mPreviousListener;

        public SwipeToggleButtonAction(SwipeToggleButton button, String name, long cancelTimeout) {
            mButton = button;
            mName = name;
            mCancelTimerHandler = new TimerHandler(cancelTimeout);
            // Saved before start installs this action, so end can put back the listener that was
            // in place.
            mPreviousListener = getOnStateChangeListener();
            mPreviousText = (String) mInactiveTextView.getText();
        }

        public void start() {
            mListener.beforeStart();
            mInactiveTextView.setText(mName);
            mCancelTimerHandler.start();
            // Installed before WAITING_FOR_ACTION is set, so that change reaches this action,
            // which ignores it, and not the previous listener.
            mButton.setOnStateChangeListener(this);
            setState(STATE_WAITING_FOR_ACTION);

            moveButtonToState(STATE_WAITING_FOR_ACTION, DEFAULT_ANIMATION_MEDIUM);
        }

        private void end() {
            mListener.beforeEnd();
            mInactiveTextView.setText(mPreviousText);
            // This setState still goes to the action, which only records it; the previous listener
            // is put back afterwards and isn't told of this change.
            setState(mSwipeNextAction);
            mButton.setOnStateChangeListener(mPreviousListener);
        }

        public void setListener(ActionListener listener) {
            mListener = listener;
        }

        public void forceStop() {
            mCancelTimerHandler.stop();
        }

        @Override
        public boolean onStateChange(int state) {
            // Stays true unless the listener's cancel or confirm returns otherwise.
            boolean result = true;

            switch (state) {
                case STATE_INACTIVE:
                case STATE_ACTIVE:
                case STATE_CLOSE_TO_END:
                    mSwipeNextAction = state;
                    break;

                case STATE_CANCEL:
                    result = mListener.cancel();
                    // Example: with no state recorded, a timeout moves the circle right to the
                    // ACTIVE place and end sets the state to ACTIVE.
                    moveButtonToState(mSwipeNextAction, DEFAULT_ANIMATION_MEDIUM);
                    end();
                    break;

                case STATE_CONFIRM:
                    // A confirm comes from a swipe in onTouch while the countdown is still
                    // running, so the countdown is stopped here.
                    mCancelTimerHandler.stop();
                    result = mListener.confirm();
                    end();
                    break;
            }

            return result;
        }

        public ActionListener getListener() {
            return mListener;
        }
    }

}
