/*
 * Backs a SearchFragment with an ArrayListRVAdapter that is filtered as the query changes or is
 * submitted. The adapter reports item clicks to this fragment only between onResume and onPause.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.adapters.recyclerviews.ArrayListRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;

public abstract class ArrayListSearchFragment<T> extends SearchFragment<T> {

    protected ArrayListRVAdapter<T> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView must run first because it assigns mRecyclerView.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mAdapter = new ArrayListRVAdapter<>();
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume and removed on pause so clicks reach the fragment only while it is
        // in the foreground.
        if (mAdapter != null)
            mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null)
            mAdapter.unsetOnItemClickListener();
    }

    @Override
    public SearchFragmentRVAdapter<T, ArrayListRVAdapter.ViewHolder> getAdapter() {
        return mAdapter;
    }

    /**
     * Unlike ArrayListObservableSF, filtering here does not switch to a no-results view; returning
     * false keeps the SearchView's default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        mAdapter.filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.filter(newText);
        return false;
    }

    /**
     * Replaces the field and the RecyclerView's adapter together so getAdapter returns the one on
     * screen.
     */
    public void setAdapter(ArrayListRVAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }
}
