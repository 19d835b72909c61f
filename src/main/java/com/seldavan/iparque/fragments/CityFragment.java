/*
 * Lists cities in a searchable list and reports the tapped city to a listener set with
 * setOnCitySelectedListener. newInstance writes the loader, preset cities and time into static
 * fields that every new instance reads, so each call replaces them for any later instance. After
 * the base view is built, a CityRVAdapter created with the time is attached to the list. Preset
 * cities fill it directly; otherwise page 1 is loaded. Search filters the adapter on each
 * keystroke and switches between the item list and a no-results view.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.adapters.recyclerviews.CityRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.CityLoader;

import org.joda.time.DateTime;

public class CityFragment extends ObservableSearchFragment<City> {

    private static final String TAG = "CityFragment";

    /**
     * Static, so these values outlive the instance and are shared by every CityFragment.
     */
    private static Loader mLoader;
    private static InfiniteList<City> mCities;

    private static DateTime mTimeProvider;

    private OnCitySelectedListener mListener;

    private CityRVAdapter mAdapter;

    public interface OnCitySelectedListener {

        void onCitySelected(City city);
    }

    public CityFragment() {
    }

    public static CityFragment newInstance(DateTime time, CityLoader loader) {
        return newInstance(time, loader, null);
    }

    public static CityFragment newInstance(DateTime time, InfiniteList<City> cities) {
        return newInstance(time, null, cities);
    }

    public static CityFragment newInstance(DateTime time, CityLoader loader, InfiniteList<City> cities) {

        // The loader is only captured here and is called when a page is requested. The cities-only
        // overload has none, so an empty list there leaves nothing to load.
        mLoader = loader == null ? null : page -> loader.loadCities(page);

        mCities = cities;
        mTimeProvider = time;
        return new CityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Created after super.onCreateView so mRecyclerView already exists; getAdapter hands this
        // same instance to the base class.
        mAdapter = new CityRVAdapter(mTimeProvider);

        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preset cities skip loading and stop the refresh indicator. A null or empty list falls
        // back to loadItems(1).
        if (mCities != null && !mCities.isEmpty()) {
            mAdapter.addAll(mCities);
            mSwipeRefresh.setRefreshing(false);
        }
        else
            loadItems(1);
    }

    @Override
    public void onAdapterItemClick(int position) {

        if (mListener != null) {

            // Logs the city at the tapped position before passing it on.
            Log.d(TAG, "City selected " + mAdapter.getItem(position).toString());

            mListener.onCitySelected(mAdapter.getItem(position));
        }
    }

    @Override
    public Loader<City> getLoader() {
        return mLoader;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        mListener = listener;
    }

    @Override
    public SearchFragmentRVAdapter<City, CityRVAdapter.ViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Filters the adapter's loaded items. Returning false leaves the search view's default
        // handling in place.
        mAdapter.filter(query);

        if (mAdapter.getItemCount() > 0)
            showItems();
        else
            showNoResults();

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change filters immediately, as if the query had been submitted.
        onQueryTextSubmit(newText);
        return false;
    }

    @Override
    public int getPageSize() {
        return 250;
    }

    @Override
    public boolean isCompleted() {
        // Returns true in every case, marking the list as fully loaded however many cities
        // arrived.
        return true;
    }
}
