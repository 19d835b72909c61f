/*
 * Shows vehicle brands in the search toolbar list and passes a tapped brand to the host activity,
 * which must implement OnVehicleBrandSelectedListener. Each resume and each swipe-refresh clears
 * the list, shows the spinner and calls VehicleDataSource.loadBrands. The result arrives as a
 * VehicleBrandsLoadedEvent in the Otto-subscribed handler, which replaces the list contents and
 * stops the spinner.
 */
package com.seldavan.iparque.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.seldavan.iparque.R;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.events.VehicleBrandsLoadedEvent;
import com.seldavan.iparque.events.observers.VehicleBrandsLoadedEventObserver;
import com.seldavan.iparque.models.VehicleBrand;
import com.squareup.otto.Subscribe;

public class VehicleBrandFragment extends SearchToolbarFragment<VehicleBrand> implements VehicleBrandsLoadedEventObserver {
    private OnVehicleBrandSelectedListener mListener;
    /**
     * This field is static, so the last newInstance(int) call sets it for every instance.
     */
    private static int mBrandId;

    public static VehicleBrandFragment newInstance(int brandId) {
        VehicleBrandFragment fragment = new VehicleBrandFragment();
        mBrandId = brandId;
        return fragment;
    }

    public static VehicleBrandFragment newInstance() {
        VehicleBrandFragment fragment = new VehicleBrandFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title can be set here because onCreateView has already created mTitle.
        setTitle(getResources().getString(R.string.brand));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brands are reloaded on every resume, including a return from another screen.
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time, with the activity
            // named in the message.
            mListener = (OnVehicleBrandSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnVehicleBrandSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Subscribe
    @Override
    public void onVehicleBrandsLoaded(VehicleBrandsLoadedEvent vehicleBrandsLoadedEvent) {
        // Clearing first keeps a repeated event from duplicating the brands.
        mAdapter.clear();
        mAdapter.addAll(vehicleBrandsLoadedEvent.getBrands());
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onAdapterItemClick(int position) {
        if (mListener != null) {
            // mListener is null after detach, so late clicks are ignored.
            mListener.onVehicleBrandSelected(mAdapter.getItem(position));
        }
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        mSwipeRefresh.setRefreshing(true);
        VehicleDataSource.loadBrands();
    }

    public interface OnVehicleBrandSelectedListener {
        void onVehicleBrandSelected(VehicleBrand brand);
    }
}
