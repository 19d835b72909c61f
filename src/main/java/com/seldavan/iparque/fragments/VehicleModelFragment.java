/*
 * Shows the models of one brand and passes a tapped model to the host activity, which must
 * implement OnVehicleModelSelectedListener. The brand id is put into the fragment arguments by
 * newInstance and read back in onCreate, so it stays with the arguments. Each resume and each
 * swipe-refresh clears the list and calls VehicleDataSource.loadModels for that brand. Results
 * arrive as a VehicleModelsLoadedEvent in the Otto-subscribed handler, which replaces the list and
 * stops the spinner.
 */
package com.seldavan.iparque.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.seldavan.iparque.R;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.events.VehicleModelsLoadedEvent;
import com.seldavan.iparque.events.observers.VehicleModelsLoadedEventObserver;
import com.seldavan.iparque.models.VehicleModel;
import com.squareup.otto.Subscribe;

public class VehicleModelFragment extends SearchToolbarFragment<VehicleModel> implements VehicleModelsLoadedEventObserver {
    private OnVehicleModelSelectedListener mListener;
    /**
     * This field is static, so only the two-argument newInstance sets it, and the value is shared
     * by all instances.
     */
    private static int mModelId;
    private static final String ARG_BRAND_ID = "brand_id";
    /**
     * Per instance, read from the fragment arguments so it survives a restore.
     */
    private int mBrandId;

    /**
     * Both factories use this helper so the brand id is stored under the same key.
     */
    private static Bundle brandArguments(int brandId) {
        Bundle args = new Bundle();
        args.putInt(ARG_BRAND_ID, brandId);
        return args;
    }

    public static VehicleModelFragment newInstance(int brandId) {
        VehicleModelFragment fragment = new VehicleModelFragment();
        fragment.setArguments(brandArguments(brandId));
        return fragment;
    }

    public static VehicleModelFragment newInstance(int brandId, int modelId) {
        VehicleModelFragment fragment = new VehicleModelFragment();
        // Unlike the brand id, the model id is not put into the arguments; it is held only in the
        // static field.
        mModelId = modelId;
        fragment.setArguments(brandArguments(brandId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mBrandId keeps its default of 0, and that value is what gets sent to
        // loadModels.
        if (getArguments() != null) {
            mBrandId = getArguments().getInt(ARG_BRAND_ID);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.model));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has run by the time onResume does, so mBrandId is already set when the reload
        // starts.
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnVehicleModelSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnVehicleModelSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Subscribe
    @Override
    public void onVehicleModelsLoaded(VehicleModelsLoadedEvent vehicleModelsLoadedEvent) {
        // Clearing before adding keeps repeated events from stacking up duplicate models.
        mAdapter.clear();
        mAdapter.addAll(vehicleModelsLoadedEvent.getModels());
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onAdapterItemClick(int position) {
        if (mListener != null) {
            // Clicks after onDetach are ignored because mListener is cleared there.
            mListener.onVehicleModelSelected(mAdapter.getItem(position));
        }
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        mSwipeRefresh.setRefreshing(true);
        // The request uses the brand id from the arguments; the list is filled later by
        // onVehicleModelsLoaded.
        VehicleDataSource.loadModels(mBrandId);
    }

    public interface OnVehicleModelSelectedListener {
        void onVehicleModelSelected(VehicleModel model);
    }
}
