/*
 * Lists vehicles sorted by selling date, newest first, with an empty-state layout and message, and
 * hands a tapped vehicle to a listener. The fragment installs its own VehicleRVAdapter, returns it
 * from getAdapter and sends search text to its filter. newInstance keeps the loader and an
 * optional prefilled list in static fields shared by all instances. On view creation the prefilled
 * list is shown; otherwise page 1 is loaded.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.VehicleRVAdapter;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.iparque.models.VehicleLoader;

public class VehicleFragment extends ObservableSearchFragment<Vehicle>  {
    private static final String TAG = "VehicleFragment";
    private VehicleRVAdapter mAdapter;
    private static VehicleFragment.Loader mLoader;
    private static InfiniteList<Vehicle> mVehicles;
    private OnVehicleSelectedListener mListener;

    public static VehicleFragment newInstance(VehicleLoader loader){
        // With a null list, onViewCreated falls through to loading page 1.
        return VehicleFragment.newInstance(loader, null);
    }

    public static VehicleFragment newInstance(VehicleLoader vehicleLoader, InfiniteList<Vehicle> vehicles){
        // Each page request is passed straight to loadVehicles with the same page number.
        Loader loader = page -> vehicleLoader.loadVehicles(page);
        mLoader = loader;
        mVehicles = vehicles;
        return new VehicleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty-state layout is set before the superclass builds the view.
        setEmptyStateView(R.layout.no_vehicles);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // This replaces whatever adapter the superclass put on the list, so the screen shows this
        // adapter's sorted items.
        mAdapter = new VehicleRVAdapter(Vehicle.SORT_BY_SELLING_DATE_DESC);
        mRecyclerView.setAdapter(mAdapter);
        setNoItemsMessage(getResources().getString(R.string.no_vehicles_message));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mVehicles != null && !mVehicles.isEmpty()) {
            mAdapter.addAll(mVehicles);
            mSwipeRefresh.setRefreshing(false);
        }
        else {
            loadItems(1);
        }
    }

    @Override
    public void onAdapterItemClick(int position) {
        if (mListener != null) {
            // getAdapter returns mAdapter, so the position indexes the adapter being displayed.
            Log.d(TAG, "Vehicle selected " + getAdapter().getItem(position).toString());
            mListener.onVehicleSelected(getAdapter().getItem(position));
        }
    }

    @Override
    public SearchFragmentRVAdapter<Vehicle, VehicleRVAdapter.ViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public Loader<Vehicle> getLoader() {
        return mLoader;
    }

    public void setOnVehicleSelectedListener(OnVehicleSelectedListener vehicleSelectedListener) {
        mListener = vehicleSelectedListener;
    }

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

    public interface OnVehicleSelectedListener{
        void onVehicleSelected(Vehicle vehicle);
    }
}
