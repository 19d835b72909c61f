/*
 * Lists a fixed set of fees in a searchable list and reports the one the driver taps. newInstance
 * wraps the given list in a static InfiniteList. That list fills the inherited adapter when the
 * view is created and again on each pull-to-refresh, so refreshing shows the same fees again
 * without loading anything.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Fee;

import java.util.List;

/**
 * This fragment is used to select a fee.
 */

public class FeeFragment extends ArrayListSearchFragment<Fee> {

    private static final String TAG = "FeeFragment";

    // Parameters
    private static InfiniteList<Fee> mFees;

    // Attributes
    private OnFeeSelectedListener mListener;

    public FeeFragment() {
        // Required empty public constructor
    }

    public static FeeFragment newInstance(List<Fee> nonInfiniteFees) {

        // This field is static, so the latest newInstance call decides the fees that every
        // instance shows.
        mFees = InfiniteArrayList.fromList(nonInfiniteFees);

        return new FeeFragment();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mFees != null && !mFees.isEmpty()) {
            mAdapter.addAll(mFees);
        }
    }

    @Override
    public void onAdapterItemClick(int position) {

        // Taps are ignored while no listener is set.
        if(mListener != null) {
            Log.d(TAG, "Fee selected " + mAdapter.getItem(position).toString());
            mListener.onFeeSelected(mAdapter.getItem(position));
        }
    }

    // Pull-to-refresh feature
    @Override
    public void onRefresh() {
        // Clears the adapter first so refilling it from mFees does not duplicate rows, then stops
        // the spinner straight away because nothing is fetched.
        mAdapter.clear();

        if (mFees != null && !mFees.isEmpty()) {
            mAdapter.addAll(mFees);
        }

        mSwipeRefresh.setRefreshing(false);
    }

    public void setOnFeeSelectedListener(OnFeeSelectedListener listener) {
        mListener = listener;
    }

    public void removeOnFeeSelectedListener() {
        mListener = null;
    }

    public interface OnFeeSelectedListener {
        void onFeeSelected(Fee fee);
    }

}
