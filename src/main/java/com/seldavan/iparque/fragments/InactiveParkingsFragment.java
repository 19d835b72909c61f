/*
 * Shows the driver's inactive parkings in a RecyclerView that loads five at a time as the user
 * scrolls. The fragment itself observes every page load: each onNext adds one parking, the item
 * flagged as last marks the adapter complete, and onCompleted stops the spinner and chooses
 * between the list and the no-results box. The swipe-refresh spinner doubles as the loading flag,
 * so the endless scroll listener, a tap on a parking and a new page load all check it. Tapping a
 * parking fetches its full details, makes it the driver's current parking and opens the details
 * screen.
 */
package com.seldavan.iparque.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingDetailsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.InactiveParkingRVAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.DividerItemDecoration;
import com.seldavan.iparque.components.EndlessRecyclerOnScrollListener;
import com.seldavan.iparque.helpers.InfiniteListItem;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.ParkingLoader;
import com.seldavan.iparque.providers.TrustTimeProvider;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import rx.Observer;
import rx.Subscription;

/**
 * Lists the driver's inactive parkings, loaded page by page.
 */
public class InactiveParkingsFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, Observer<InfiniteListItem<Parking>>,
                InactiveParkingRVAdapter.OnParkingClickListener,
                EndlessRecyclerOnScrollListener.EndlessPager {

    // Static
    private static ParkingLoader mLoader;
    /**
     * Static fields set by newInstance and shared by all instances; when they are unset,
     * onViewCreated falls back to the logged-in driver and the shared time provider.
     */
    private static TrustTimeProvider mTimeProvider;

    /**
     * Page size passed to every load and reported to the endless scroll listener through
     * getPageSize.
     */
    private static final int PAGE_SIZE = 5;
    private static String TAG = "InactiveParkingFrag";

    // RecyclerView
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private InactiveParkingRVAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mRecyclerViewScrollListener;

    // Swipe Refresh
    private BaseSwipeRefreshLayout mSwipeRefresh;

    private ConstraintLayout mNoResultsBox;
    private Subscription mSubscription;
    private Subscription mParkingSubscription;
    /**
     * Set in onPause when a load was cut short, so that onResume restarts the list from page one.
     */
    private boolean mReloadOnResume;
    /**
     * Refreshed on every resume; onParkingSelected uses it to fetch the chosen parking and store
     * it as current.
     */
    private Driver mDriver;

    public InactiveParkingsFragment() {
        // Required empty public constructor
    }

    public static InactiveParkingsFragment newInstance(
            ParkingLoader parkingLoader,
            TrustTimeProvider timeProvider) {

        InactiveParkingsFragment fragment = new InactiveParkingsFragment();

        mLoader = parkingLoader;
        mTimeProvider = timeProvider;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parkings, container, false);

        // Setup Recycler View
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_parkings);

        // Swipe refresh layout
        mSwipeRefresh = (BaseSwipeRefreshLayout) view.findViewById(R.id.btn_swipe_refresh);

        // Views included
        mNoResultsBox = (ConstraintLayout) view.findViewById(R.id.parkings_nsv_no_results);

        mSwipeRefresh.setOnRefreshListener(this);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), 1));

        // Slide-in animation for items
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());

        // Vertical layout manager
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The endless scroll
        mRecyclerViewScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, this);
        // Passes this fragment as the EndlessPager, so page requests come back through onLoadMore.
        mRecyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        // Set custom adapter
        mAdapter = new InactiveParkingRVAdapter(1);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mDriver = BaseApplication.getInstance().getDriver();

        // The click listener is attached on resume and removed on pause, so taps are only handled
        // while the fragment is in the foreground.
        if (mAdapter != null) mAdapter.setViewHolderOnClickListener(this);

        // Reloads once after a pause that interrupted a load, then clears the flag.
        if (mReloadOnResume) {
            mReloadOnResume = false;
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        // Only the latest load is held, since each new load replaces mSubscription. Stopping it
        // here keeps results from arriving while paused, and the list is reloaded on resume.
        if (mSubscription != null) {
            mReloadOnResume = !mSubscription.isUnsubscribed();
            mSubscription.unsubscribe();
        }

        if(mAdapter != null) mAdapter.unsetViewHolderClickListener();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only the detail load is stopped here; onPause already stopped the list load.
        if (mParkingSubscription != null) mParkingSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fallbacks for when newInstance was not used. The first page then starts at once with the
        // spinner on, which makes isLoading true while it runs.
        if (mLoader == null) mLoader = BaseApplication.getInstance().getDriver();
        if (mTimeProvider == null) mTimeProvider = TrustTimeProvider.getInstance();

        mSwipeRefresh.setRefreshing(true);

        mSubscription = mLoader.loadInactiveParkings(
                1,
                PAGE_SIZE,
                mTimeProvider)
                .subscribe(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onParkingSelected(int position) {
        // Do not allow the user to interact with the list
        // while it's refreshing
        if (mSwipeRefresh.isRefreshing()) return;

        // Turning the spinner on blocks further taps and page loads until the detail load ends;
        // each branch below turns it off again.
        mSwipeRefresh.setRefreshing(true);

        Parking selected = mAdapter.getParking(position);

        if (selected != null)  {

            final int parkingId = selected.getId();

            // Loads the parking again by id to get its full details; onNext stores the result as
            // the driver's current parking before opening the details screen.
            mParkingSubscription = mDriver.loadParking(parkingId, mTimeProvider).subscribe(
                    new BaseApiObserver<Parking>(getActivity()) {
                        @Override
                        public void onCompleted() {
                            mSwipeRefresh.setRefreshing(false);
                            Log.d(TAG, "Parking has been loaded successfully");
                        }

                        // Stops the spinner before the base observer handles the error.
                        @Override
                        public void onError(Throwable e) {
                            mSwipeRefresh.setRefreshing(false);
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Parking parking) {
                            mDriver.setCurrentParking(parking);
                            Intent intent = new Intent(getActivity(), ParkingDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onNext(InfiniteListItem<Parking> item) {
        // Each emission is one parking, and a null item is skipped. When an item is flagged as the
        // last, the adapter is marked complete, so isCompleted reports true from then on.
        if (item != null) {
            mAdapter.add(item.getItem());

            if (item.isLastItem()) {
                mAdapter.setComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        mRecyclerViewScrollListener.reset();

        // Start refreshing
        mSwipeRefresh.setRefreshing(true);

        // Clear all items
        if (mSubscription != null) mSubscription.unsubscribe();
        // The previous load is stopped just above, before clearing, so none of its items can land
        // in the emptied list; showItems then hides the no-results box during the reload.
        mAdapter.clear();

        showItems();

        mSubscription = mLoader.loadInactiveParkings(
                                1,
                                PAGE_SIZE,
                                mTimeProvider)
                                .subscribe(this);
    }

    @Override
    public void onCompleted() {

        Log.d(TAG, "All inactive parkings have been loaded!");

        mSwipeRefresh.setRefreshing(false);

        // Runs at the end of every page load, so an empty first page shows the no-results box,
        // while later pages keep the list visible.
        if (mAdapter.getItemCount() > 0) {
            showItems();
        } else {
            showNoResults();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only stops the spinner and logs; items already shown stay, and the list or empty box
        // keeps its current visibility.
        mSwipeRefresh.setRefreshing(false);
        Log.e(TAG, String.valueOf(e.getMessage()));
        e.printStackTrace();
    }

    protected void showNoResults() {
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.VISIBLE);
    }

    protected void showItems() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore(int page) {

        // Turning the spinner on first makes isLoading true for the whole page load. The new
        // subscription replaces mSubscription, and onPause and onRefresh stop only the one held
        // there.
        mSwipeRefresh.setRefreshing(true);

        mSubscription = mLoader.loadInactiveParkings(page, PAGE_SIZE, mTimeProvider)
                .subscribe(this);

    }

    @Override
    public boolean isCompleted() {
        return mAdapter.isCompleted();
    }

    @Override
    public boolean isLoading() {
        // The loading state is the spinner itself: every load sets it, and onCompleted, onError
        // and the parking-detail callbacks clear it.
        return mSwipeRefresh.isRefreshing();
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }
}
