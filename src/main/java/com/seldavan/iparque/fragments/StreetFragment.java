/*
 * Lists streets in a searchable list and reports a tapped street to a listener, also logging an
 * analytics event with its id. newInstance stores the loader and a prefilled list in static
 * fields, so every instance shares them and the latest call wins. On view creation, a prefilled
 * list is shown at once; otherwise page 1 is requested through the superclass's loadItems.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.StreetLoader;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;

public class StreetFragment extends ArrayListObservableSF<Street> {
    private static final String TAG = "StreetFragment";
    private static Loader mLoader;
    private static InfiniteList<Street> mStreets;
    private OnStreetSelectedListener mListener;

    /**
     * The loader closes over streetLoader and time, so each page request becomes loadStreets(page,
     * time).
     */
    public static StreetFragment newInstance(StreetLoader streetLoader, InfiniteList<Street> streets, TrustTimeProvider time) {
        Loader loader = page -> streetLoader.loadStreets(page, time);
        mLoader = loader;
        mStreets = streets;
        StreetFragment fragment = new StreetFragment();
        return fragment;
    }

    public StreetFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty prefilled list is used as is and the spinner is stopped. A null or empty
        // list triggers a fetch starting at page 1.
        if (mStreets != null && !mStreets.isEmpty()) {
            mAdapter.addAll(mStreets);
            mSwipeRefresh.setRefreshing(false);
        }
        else {
            loadItems(1);
        }
    }

    @Override
    public void onAdapterItemClick(int position) {
        if (mListener != null) {
            Street selectedStreet = mAdapter.getItem(position);
            Log.d(TAG, "Street selected " + selectedStreet.toString());
            mListener.onStreetSelected(selectedStreet);

            // The analytics event sits inside the listener check, so it is logged only when a
            // listener exists.
            Bundle firebaseParams = new Bundle();
            firebaseParams.putInt("street_id", selectedStreet.getId());
            BaseApplication.getInstance().analytics().logEvent(
                    AnalyticsEvents.STREET_SELECTED_FROM_LIST, firebaseParams);
        }
    }

    @Override
    public ObservableSearchFragment.Loader<Street> getLoader() {
        return mLoader;
    }

    @Override
    public int getPageSize() {
        // This is a fixed page size of 250 streets reported to the superclass.
        return 250;
    }

    @Override
    public boolean isCompleted() {
        // This always reports true, however many pages have been loaded.
        return true;
    }

    public void setOnStreetSelectedListener(OnStreetSelectedListener streetSelectedListener) {
        mListener = streetSelectedListener;
    }

    public void removeOnStreetSelectedListener() {
        mListener = null;
    }

    public interface OnStreetSelectedListener {
        void onStreetSelected(Street street);
    }
}
