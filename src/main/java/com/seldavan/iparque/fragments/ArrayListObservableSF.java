/*
 * Backs an ObservableSearchFragment with an ArrayListRVAdapter that is filtered in place whenever
 * the search query changes or is submitted. After each filter the remaining item count decides
 * between the list and the no-results view, and setLoading drives the swipe spinner.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.adapters.recyclerviews.ArrayListRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;

public abstract class ArrayListObservableSF<T> extends ObservableSearchFragment<T> {

    protected ArrayListRVAdapter<T> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView must run first because it assigns mRecyclerView, which the adapter is
        // attached to.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mAdapter = new ArrayListRVAdapter<>();
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public SearchFragmentRVAdapter<T, ArrayListRVAdapter.ViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean isCompleted() {
        return mAdapter.isCompleted();
    }

    @Override
    public void setLoading(boolean show) {
        mSwipeRefresh.setRefreshing(show);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty filtered list shows the no-results view; returning false leaves the
        // SearchView's default handling in place.
        mAdapter.filter(query);
        if (mAdapter.getItemCount() > 0) {
            showItems();
        } else {
            showNoResults();
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.filter(newText);
        if (mAdapter.getItemCount() > 0) {
            showItems();
        } else {
            showNoResults();
        }

        return false;
    }

    /**
     * Replaces both the field and the RecyclerView's adapter so getAdapter and isCompleted keep
     * reading the adapter on screen.
     */
    public void setAdapter(ArrayListRVAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }
}
