/*
 * Shows a scrollable list of durations in minutes and reports the centred, stopped or chosen entry
 * to an OnDurationSelectedListener. onCreate reads the arguments from newInstance and builds
 * mTimes with generate, optionally putting a zero-minute cancel entry first. onCreateView hands
 * that list and mMaxChoosingTime to a TimeRVAdapter, which also becomes the listener for later
 * max-time changes. onResume and onPause attach and detach this fragment as the recycler's scroll
 * and item listener. The host drives setState to switch scrolling, choosing and the proceed button
 * together, and must call it only after onCreateView, because it uses the button without a null
 * check.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.TimeRVAdapter;
import com.seldavan.iparque.components.MiddleRecyclerView;
import com.seldavan.iparque.components.StateButton;
import com.seldavan.iparque.models.Time;
import com.seldavan.iparque.views.ParkingAmountView;

import java.util.ArrayList;
import java.util.List;

public class DurationFragment extends Fragment
        implements MiddleRecyclerView.OnScrollChangeListener, MiddleRecyclerView.OnItemClickListener {

    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_MIN_TIME = "minTime";
    private static final String ARG_MAX_TIME = "maxTime";
    private static final String ARG_CANCEL = "includeZero";
    private static final String ARG_CANCEL_TEXT = "cancelText";

    /**
     * Public and not final: mInterval copies it when each instance is constructed, so a change
     * only affects fragments created afterwards.
     */
    public static int TIME_INTERVAL = 1;

    /**
     * Used both as the first currentPosition and as the recycler's child start position. For
     * newInstance(maxTime), which starts at 1 minute with step 1 and no cancel entry, index 29
     * holds 30 minutes.
     */
    private static final int TIME_STARTING_POSITION = 29;

    public enum State {
        VALID_DURATION, INVALID_DURATION, SCROLLING, CALCULATING
    }

    private MiddleRecyclerView mRecyclerView;
    private ParkingAmountView mParkingAmountView;

    private StateButton mProceedButton;
    private TimeRVAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;
    private OnDurationSelectedListener mListener;
    private OnMaxChoosingTimeListener mMaxChoosingTimeChangeListener;

    private List<Time> mTimes = new ArrayList<>();
    private long mMinTime;
    private long mMaxTime;
    /**
     * -1 until setMaxChoosingTime runs. A value set before onCreateView reaches the adapter
     * through its constructor; a later value goes through mMaxChoosingTimeChangeListener.
     */
    private long mMaxChoosingTime = -1;
    private long mInterval = TIME_INTERVAL;
    private long mAmount;
    private boolean mCancel = true;
    private String mCancelText;
    private boolean isDurationScrollEnabled = true;
    private boolean isDurationChoosingEnabled = true;

    /**
     * Index into mTimes of the last stopped or selected entry, kept in step with the recycler by
     * setStartingPosition.
     */
    private int currentPosition = TIME_STARTING_POSITION;
    /**
     * Null until the first setState, so no SCROLLING comparison matches before then.
     */
    private DurationFragment.State currentState;

    public static DurationFragment newInstance(long maxTime) {
        // Minimum of 1 minute, amount 0 and a null cancel text, so the list has no zero entry.
        return newInstance(1, maxTime, 0);
    }

    public static DurationFragment newInstance(long minTime, long maxTime, long amount) {
        return newInstance(minTime, maxTime, null, amount);
    }

    public static DurationFragment newInstance(long minTime, long maxTime, String cancelText, long amount) {
        DurationFragment fragment = new DurationFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MIN_TIME, minTime);
        args.putLong(ARG_MAX_TIME, maxTime);
        args.putLong(ARG_AMOUNT, amount);
        // The cancel flag follows cancelText: passing null leaves out the zero-minute entry.
        args.putBoolean(ARG_CANCEL, cancelText != null);
        args.putString(ARG_CANCEL_TEXT, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_duration,
                container, false);

        mRecyclerView = view.findViewById(R.id.mrv);
        mProceedButton = view.findViewById(R.id.proceed);
        mParkingAmountView = view.findViewById(R.id.pav_container);
        mParkingAmountView.setAmount(mAmount);


        mProceedButton.setText(getResources().getString(R.string.set));
        // Stays disabled until setDurationChoosingEnabled or setState enables it.
        mProceedButton.setEnabled(false);
        mProceedButton.setOnClickListener(v -> {
            if (currentPosition != -1 && mListener != null) {
                notifyDurationSelected(currentPosition);
            }
        });


        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setChildStartPosition(TIME_STARTING_POSITION);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TimeRVAdapter(mTimes, mMaxChoosingTime);
        mAdapter.setCancel(mCancel);
        mAdapter.setCancelText(mCancelText);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter receives this listener, so later setMaxChoosingTime calls update it
        // directly.
        setMaxChoosingTimeChangeListener(mAdapter);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list cannot be dragged while scrolling
                // is disabled (the CALCULATING state).
                return !isDurationScrollEnabled;
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMinTime = getArguments().getLong(ARG_MIN_TIME);
            mMaxTime = getArguments().getLong(ARG_MAX_TIME);
            mAmount = getArguments().getLong(ARG_AMOUNT);
            mCancel = getArguments().getBoolean(ARG_CANCEL);
            // Bundle.getString falls back to the default when the stored value is null, so
            // mCancelText is never null here even when mCancel is false.
            mCancelText = getArguments().getString(ARG_CANCEL_TEXT, getResources().getString(R.string.cancel));

            // Without arguments mTimes stays an empty list, and any later mTimes.get call would
            // throw.
            mTimes = generate(mMinTime, mMaxTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.scrollToStartingPosition();
        mRecyclerView.attachScrollListener(this);
        mRecyclerView.attachItemListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRecyclerView.detachScrollListener(this);
        mRecyclerView.detachItemListener(this);
    }


    @Override
    public void onItemClick(int position) {
        if (!isDurationScrollEnabled) {
            mRecyclerView.stopScroll();
        } else {
            if (position != currentPosition) {
                onScrollStop(position);
            } else {
                notifyDurationSelected(position);
            }
        }
    }

    @Override
    public void onScrollChange(int centerChild) {
        // centerChild is used as an index into mTimes, so it must match the adapter's positions,
        // which come from the same list.
        if (mListener != null) {
            mListener.onDurationScrollChange(mTimes.get(centerChild));
        }
    }

    @Override
    public void onScrollStop(int centerChild) {
        setStartingPosition(centerChild);
        if (mListener != null) {
            mListener.onDurationScrollStop(mTimes.get(centerChild));
        }
    }

    public void setDurationScrollEnabled(boolean enabled) {
        isDurationScrollEnabled = enabled;
    }

    public void setDurationChoosingEnabled(boolean enabled) {
        isDurationChoosingEnabled = enabled;
        if (mProceedButton != null) {
            mProceedButton.setEnabled(enabled);
        }
    }

    public void setState(State state) {
        // currentState still holds the previous state here. That is why VALID and INVALID can halt
        // a fling that SCROLLING started.
        switch (state) {
            case VALID_DURATION:
                setDurationScrollEnabled(true);
                setDurationChoosingEnabled(true);
                mProceedButton.setState(StateButton.State.VALID);
                mProceedButton.setText(getResources().getString(R.string.set));
                if (currentState == State.SCROLLING) mRecyclerView.stopScroll();
                break;
            case INVALID_DURATION:
                setDurationScrollEnabled(true);
                setDurationChoosingEnabled( false);
                mProceedButton.setState(StateButton.State.INVALID);
                mProceedButton.setText(getResources().getString(R.string.invalid_duration));
                if (currentState == State.SCROLLING) mRecyclerView.stopScroll();
                break;
            case SCROLLING:
                // Only the flags change; the button keeps its previous look and text.
                setDurationScrollEnabled(true);
                setDurationChoosingEnabled( false);
                break;
            case CALCULATING:
                setDurationScrollEnabled(false);
                setDurationChoosingEnabled( false);
                mProceedButton.setState(StateButton.State.UNKNOWN);
                mProceedButton.setText(getResources().getString(R.string.calculating));
                break;
            default:
                break;
        }
        currentState = state;
    }

    public void scrollToLastPosition(){
        mRecyclerView.smoothScrollToPosition(currentPosition);
    }

    private void notifyDurationSelected(Integer position) {
        // Both checks gate clicks from the proceed button and taps on the centred entry. A
        // selection made during an active fling is dropped.
        if (isDurationChoosingEnabled && !isScrolling()) {
            setStartingPosition(position);
            if (mListener != null) {
                mListener.onDurationSelected(mTimes.get(position));
            }
        }
    }

    public void setDurationChangeListener(OnDurationSelectedListener listener) {
        mListener = listener;
    }

    public void setMaxChoosingTimeChangeListener(OnMaxChoosingTimeListener listener) {
        mMaxChoosingTimeChangeListener = listener;
    }

    public List<Time> generate(long minTime, long maxTime) {
        return generate(minTime, maxTime, mInterval);
    }

    /**
     * interval must be positive or the loop never ends. Example: minTime 5, maxTime 15, interval 5
     * with mCancel gives 0, 5, 10, 15 minutes; if minTime exceeds maxTime, only the optional zero
     * entry remains.
     */
    public List<Time> generate(long minTime, long maxTime, long interval) {
        // Stored so that the two-argument overload reuses the same step later.
        mInterval = interval;
        List<Time> times = new ArrayList<>();
        if (mCancel) times.add(Time.fromMinutes(0));
        for (long i = minTime; i <= maxTime; i += mInterval) {
            times.add(Time.fromMinutes(i));
        }
        return times;
    }

    public void setMaxChoosingTime(long max) {
        mMaxChoosingTime = max;
        if (mMaxChoosingTimeChangeListener != null)
            mMaxChoosingTimeChangeListener.onMaxChoosingTimeChange(max);
    }

    public ParkingAmountView getParkingAmountView() {
        return mParkingAmountView;
    }

    public void setCancel(boolean cancel) {
        // Only affects lists built afterwards by generate and an adapter built by a later
        // onCreateView.
        this.mCancel = cancel;
    }

    public void setCancelText(String cancelText) {
        mCancelText = cancelText;
    }

    public void setAmount(long amount) {
        mAmount = amount;
        if (mParkingAmountView != null) mParkingAmountView.setAmount(amount);
    }

    public boolean isScrolling() {
        // Both conditions must hold: with state SCROLLING but the list idle, this returns false
        // and selection is allowed again. A null recycler counts as scrolling.
        return currentState == State.SCROLLING && (mRecyclerView == null || mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    private void setStartingPosition(int position) {
        currentPosition = position;
        mRecyclerView.setChildStartPosition(position);
    }

    public interface OnDurationSelectedListener {
        void onDurationSelected(Time selectedTime);

        void onDurationScrollChange(Time centerTime);

        void onDurationScrollStop(Time stopTime);
    }

    public interface OnMaxChoosingTimeListener {
        void onMaxChoosingTimeChange(long maxChoosingTime);
    }

}
