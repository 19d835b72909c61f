package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.models.ZoneLoader;
import com.seldavan.iparque.providers.TrustTimeProvider;

/**
 * A fragment representing a list of Items.
 */
public class ZoneFragment extends ArrayListObservableSF<Zone>
{
    private static final String TAG = "ZoneFragment";
    /**
     * These are static, so the loader and the preloaded zones from the latest newInstance call are
     * shared by every instance.
     */
    private static ObservableSearchFragment.Loader<Zone> mLoader;
    private static InfiniteList<Zone> mZones;
    private OnZoneSelectedListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ZoneFragment()
    {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ZoneFragment.
     */
    public static ZoneFragment newInstance(ZoneLoader zoneLoader,
                                           InfiniteList<Zone> zones,
                                           TrustTimeProvider trustTimeProvider)
    {
        ZoneFragment fragment = new ZoneFragment();

        // Each page request goes to zoneLoader with the trustTimeProvider captured here.
        mLoader = page ->
                zoneLoader.loadZones(page, trustTimeProvider);

        mZones = zones;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without preloaded zones, page 1 is fetched. Otherwise the given zones are shown
        // directly, and the refresh indicator is stopped because no request was made.
        if(mZones == null || mZones.isEmpty())
        {
            loadItems(1);
        }
        else
        {
            mAdapter.addAll(mZones);
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onAdapterItemClick(int position)
    {
        // The listener is optional and is set through setOnZoneSelectedListener, not onAttach.
        // Clicks are ignored while it is null.
        if(null != mListener)
        {
            Log.d(TAG, "Zone selected " + getAdapter().getItem(position).toString());
            mListener.onZoneSelected(getAdapter().getItem(position));
        }
    }

    @Override
    public Loader<Zone> getLoader()
    {
        return mLoader;
    }

    @Override
    public boolean isCompleted()
    {
        return true;
    }

    public void setOnZoneSelectedListener(OnZoneSelectedListener listener)
    {
        mListener = listener;
    }

    public void removeOnZoneSelectedListener()
    {
        mListener = null;
    }

    @Override
    public int getPageSize()
    {
        // This is the number of zones requested per page.
        return 250;
    }

    /**
     * Listener notified when a zone is selected in the list.
     */
    public interface OnZoneSelectedListener
    {
        void onZoneSelected(Zone zone);
    }
}
