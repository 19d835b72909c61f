package com.seldavan.iparque.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout which will be refreshing after Measure is completed.
 *
 * Normal SwipeRefreshLayout won't show refresh currently if there is not measurement complete.
 *
 * See setRefreshing comment for a implementation insight.
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean mMeasured = false; // Ensures we only run setRefreshing after measured.
    private boolean mPreMeasureRefreshing = false; // Keeps the refreshing state if onMeasure is not performed yet.

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass replays the stored state. Later passes go straight through
        // to the superclass.
        if (!this.mMeasured) {
            this.mMeasured = true;
            // Uses the stored refreshing state.
            this.setRefreshing(this.mPreMeasureRefreshing);
        }
    }

    /**
     * If it has been measured, proceeds with the normal refreshing.
     * Otherwise, stores it...
     *
     * @param refreshing The refreshing state.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Before the first onMeasure, calls only overwrite the stored value, so the last one wins
        // and is applied once measured.
        if (this.mMeasured) {
            // Measured, safe to refresh.
            super.setRefreshing(refreshing);
        } else {
            // Otherwise, stores it for later.
            this.mPreMeasureRefreshing = refreshing;
        }
    }
}
