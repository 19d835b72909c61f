/*
 * Lists vehicles together with their parkings, keeps only unsold ones through an adapter
 * predicate, and hands a tapped entry to a listener. The loader ignores the page number and always
 * requests all active vehicles for the application's current entity id and auth token. newInstance
 * stores the loader, the time provider and an optional prefilled list in static fields shared by
 * all instances. On view creation a prefilled list is shown and loading is marked complete;
 * otherwise page 1 is loaded.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.VehicleParkingsRVAdapter;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VehicleLoader;
import com.seldavan.iparque.models.VehicleParkings;
import com.seldavan.iparque.providers.ParkingZoneTimeProvider;

public class VehicleParkingsFragment extends ObservableSearchFragment<VehicleParkings>{
    private static final String TAG = "VehicleParkingsFragment";
    private VehicleParkingsRVAdapter mAdapter;
    private static VehicleParkingsFragment.Loader mLoader;
    private static InfiniteList<VehicleParkings> mVehicles;
    private OnVehicleSelectedListener mListener;
    private static ParkingZoneTimeProvider mTimeProvider;


    public static VehicleParkingsFragment newInstance(ParkingZoneTimeProvider timeProvider, VehicleLoader vehicleLoader, InfiniteList<VehicleParkings> vehicles){
        // The time provider is static, so the latest newInstance call sets it for every instance.
        mTimeProvider = timeProvider;
        // The page argument is ignored. The entity id and auth token are read each time the loader
        // runs, not when newInstance runs.
        Loader loader = page -> vehicleLoader.loadAllActiveVehiclesWithParkings(BaseApplication.getInstance().getEntityId(), BaseApplication.getInstance().getAuthToken());
        mLoader = loader;
        mVehicles = vehicles;
        return new VehicleParkingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setEmptyStateView(R.layout.no_vehicles);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter gets a predicate that keeps only entries whose vehicle is not sold.
        mAdapter = new VehicleParkingsRVAdapter(new FilterByCurrentVehicles());

        mRecyclerView.setAdapter(mAdapter);
        // Passing null removes any scroll listener on the list.
        mRecyclerView.setOnScrollListener(null);
        setNoItemsMessage(getResources().getString(R.string.no_vehicles_message));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mVehicles != null && !mVehicles.isEmpty()) {
            mAdapter.addAll(mVehicles);
            // Unlike the other list fragments, the prefilled path calls onItemsLoadCompleted
            // instead of stopping the spinner directly.
            onItemsLoadCompleted();
        }
        else {
            loadItems(1);
        }
    }

    @Override
    public void onAdapterItemClick(int position) {
        if (mListener != null) {
            // The position indexes the VehicleParkingsRVAdapter that getAdapter returns.
            Log.d(TAG, "Vehicle selected " + getAdapter().getItem(position).toString());
            mListener.onVehicleSelected(getAdapter().getItem(position));
        }
    }

    @Override
    public SearchFragmentRVAdapter<VehicleParkings, VehicleParkingsRVAdapter.ViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public Loader<VehicleParkings> getLoader() {
        return mLoader;
    }

    public void setOnVehicleSelectedListener(OnVehicleSelectedListener vehicleSelectedListener) {
        mListener = vehicleSelectedListener;
    }

    public void removeOnVehicleSelectedListener() {
        mListener = null;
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
        void onVehicleSelected(VehicleParkings vehicle);
    }

    // keeps only vehicles that have not been sold
    private class FilterByCurrentVehicles implements SearchFragmentRVAdapter.IPredicate<VehicleParkings>{
        @Override
        public boolean apply(VehicleParkings element) {
            // element.getVehicle() must be non-null here, or apply throws.
            return !element.getVehicle().isSold();
        }
    }
}
