/*
 * Shows a searchable country list under a toolbar titled with the country string and sends the
 * tapped country to the host activity. newInstance keeps the loader in a static field, and each
 * refresh uses it; a refresh also runs on every resume. OnCountryLoadedHandler replaces the
 * adapter contents with the result and stops the refresh indicator on both success and error.
 */
package com.seldavan.iparque.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Country;
import com.seldavan.iparque.models.CountryLoader;

public class CountryFragment extends SearchToolbarFragment<Country> {

    /**
     * Static, so the latest newInstance call supplies the loader for every instance.
     */
    private static CountryLoader mLoader;

    private OnCountrySelectedListener mListener;

    public CountryFragment() { }

    /**
     * Called when a country object is selected
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }

    public static CountryFragment newInstance(CountryLoader loader) {

        mLoader = loader;
        return new CountryFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.country));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the list is refetched whenever the screen returns to the
        // foreground.
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // For a host without the listener the cast fails, and the exception is rethrown with a
            // message naming the activity.
            mListener = (OnCountrySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCountrySelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAdapterItemClick(int position) {

        if (mListener != null)
            mListener.onCountrySelected(mAdapter.getItem(position));
    }

    @Override
    public void onRefresh() {

        // Turns the indicator on here because refreshes started from onResume do not come from the
        // swipe gesture.
        mSwipeRefresh.setRefreshing(true);
        mLoader.loadCountries()
                .subscribe(new OnCountryLoadedHandler(getActivity()));
    }

    private class OnCountryLoadedHandler extends BaseApiObserver<InfiniteList<Country>> {

        public OnCountryLoadedHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(InfiniteList<Country> countries) {

            // Clearing first makes a repeat refresh replace the entries rather than duplicate
            // them.
            mAdapter.clear();
            mAdapter.addAll(countries);

            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void onError(Throwable e) {

            // Stops the indicator before the base error handling runs.
            mSwipeRefresh.setRefreshing(false);
            super.onError(e);
        }
    }
}
