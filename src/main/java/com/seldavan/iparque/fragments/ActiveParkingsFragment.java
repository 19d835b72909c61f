/*
 * Lists the driver's active parkings in a RecyclerView, loading them 20 per page from a
 * ParkingLoader whose Observable emits one Parking at a time into this fragment's onNext. onResume
 * and onRefresh reset the scroll listener, clear the adapter and request page 1. The endless
 * scroll listener then calls onLoadMore for later pages and asks isLoading and isCompleted to
 * decide when. The swipe spinner doubles as the loading flag: it is turned on before each request
 * and off in onCompleted, which onError also reaches. Tapping a row fetches that parking again and
 * opens ParkingActivity with it set as the driver's current parking.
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
import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.ActiveParkingRVAdapter;
import com.seldavan.iparque.components.BaseAlarmManager;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.DividerItemDecoration;
import com.seldavan.iparque.components.EndlessRecyclerOnScrollListener;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.ParkingLoader;
import com.seldavan.iparque.models.ParkingNotificationScheduler;
import com.seldavan.iparque.models.PeriodParking;
import com.seldavan.iparque.providers.TrustTimeProvider;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import rx.Observer;
import rx.Subscription;

/**
 * Shows the list of active parkings. It allows users to refresh and infinite scroll.
 */
public class ActiveParkingsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer<Parking>,
        ActiveParkingRVAdapter.OnParkingClickListener,
        EndlessRecyclerOnScrollListener.EndlessPager {

    private static String TAG = "ActiveParkingsFrag";

    /**
     * Passed as the page size to every loadActiveParkings call and reported through getPageSize to
     * the scroll listener.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Static, so the loader handed to newInstance is shared by every instance of this fragment;
     * onResume falls back to the current Driver while it is null.
     */
    private static ParkingLoader mLoader;

    /**
     * Static like mLoader; onResume falls back to the TrustTimeProvider singleton while it is
     * null.
     */
    private static TrustTimeProvider mTimeProvider;

    private EndlessRecyclerOnScrollListener mRecyclerViewScrollListener;

    private Driver mDriver;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private BaseSwipeRefreshLayout mSwipeRefresh;

    private ConstraintLayout mNoResultsBox;

    private boolean mComplete = false;

    private ActiveParkingRVAdapter mAdapter;

    /**
     * Subscription of the current page request; it is replaced on each load and unsubscribed in
     * onPause and onRefresh.
     */
    private Subscription mSubscription;

    /**
     * Subscription of the single-parking request started by a tap; it is unsubscribed only in
     * onDestroyView.
     */
    private Subscription mParkingSubscription;

    /**
     * Stores the arguments in static fields rather than in a Bundle, so they last only while the
     * class stays loaded; onResume replaces nulls with defaults.
     */
    public static ActiveParkingsFragment newInstance(ParkingLoader loader, TrustTimeProvider timeProvider) {
        mLoader = loader;
        mTimeProvider = timeProvider;
        return new ActiveParkingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parkings, container, false);

        mRecyclerView = view.findViewById(R.id.rv_parkings);
        mSwipeRefresh = view.findViewById(R.id.btn_swipe_refresh);
        mNoResultsBox = view.findViewById(R.id.parkings_nsv_no_results);

        mSwipeRefresh.setOnRefreshListener(this);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), 1));
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerViewScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, this);
        // The listener asks back through EndlessPager for page size, loading state and completion
        // before it calls onLoadMore.
        mRecyclerView.setOnScrollListener(mRecyclerViewScrollListener);

        mAdapter = new ActiveParkingRVAdapter(1);

        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication app = BaseApplication.getInstance();

        // Read on every resume because onParkingSelected uses the driver, and the fallback loader
        // below is the driver itself.
        mDriver = app.getDriver();

        if (mLoader == null)
            mLoader = mDriver;

        if (mTimeProvider == null)
            mTimeProvider = TrustTimeProvider.getInstance();

        if (mAdapter != null)
            mAdapter.setViewHolderOnClickListener(this);

        // Set before the request so isLoading reports true and the scroll listener does not start
        // a second page meanwhile.
        mSwipeRefresh.setRefreshing(true);

        // Resetting the scroll listener and clearing the adapter before requesting page 1 keeps
        // rows from before the pause from being shown twice.
        mRecyclerViewScrollListener.reset();
        mAdapter.clear();
        mSubscription = mLoader.loadActiveParkings(1, PAGE_SIZE, mTimeProvider).subscribe(this);
    }

    @Override
    public void onPause() {
        // Dropping the subscription stops items arriving into a paused fragment; onResume reloads
        // from page 1 anyway.
        if (mSubscription != null)
            mSubscription.unsubscribe();

        if (mAdapter != null)
            mAdapter.unsetViewHolderClickListener();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mParkingSubscription != null)
            mParkingSubscription.unsubscribe();

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            onRefresh();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onParkingSelected(int position) {
        // A tap while a page or another parking is loading is ignored, so only one parking request
        // runs at a time.
        if (mSwipeRefresh.isRefreshing())
            return;

        Parking parking = mAdapter.getParking(position);

        if (parking != null) {
            mSwipeRefresh.setRefreshing(true);
            int parkingId = parking.getId();
            // The parking is fetched again by id, and the fetched copy, not the list item, is what
            // gets opened.
            mParkingSubscription = mDriver.loadActiveParking(parkingId, mTimeProvider)
                    .subscribe(new BaseApiObserver<Parking>(getActivity()) {
                        @Override
                        public void onCompleted() {
                            ActiveParkingsFragment.this.mSwipeRefresh.setRefreshing(false);
                            Log.d(TAG, "Parking has been loaded successfully");
                        }

                        @Override
                        public void onNext(Parking parking) {
                            // ParkingActivity is started with no extras, so it depends on the
                            // driver's current parking being set first.
                            mDriver.setCurrentParking(parking);

                            Intent parkingIntent = new Intent(
                                    ActiveParkingsFragment.this.getActivity(),
                                    ParkingActivity.class);

                            startActivity(parkingIntent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                            e.printStackTrace();
                            // The spinner is cleared before the dialog so later taps are not
                            // blocked by the isRefreshing check.
                            ActiveParkingsFragment.this.mSwipeRefresh.setRefreshing(false);
                            ActiveParkingsFragment.this.presentParkingLoadingErrorMessage();
                        }
                    });
        }
    }

    @Override
    public void onNext(Parking parking) {
        // Null or no longer active items are dropped, so a page may add fewer rows than PAGE_SIZE.
        if (parking != null && parking.isActive()) {
            mAdapter.add(parking);

            // Period parkings also get their notification scheduled, keyed by the application's
            // entity id; the scheduler decides whether one is needed.
            if(parking.getType() instanceof PeriodParking) {
                ParkingNotificationScheduler.getInstance().scheduleEditedPeriodParkingNotificationIfNeeded(getActivity(),
                        BaseAlarmManager.getInstance(),
                        BaseApplication.getInstance().getEntityId(),
                        (PeriodParking) parking.getType());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, this can run while a request is in flight, so the old subscription is
        // cancelled first to keep its items out of the cleared list.
        mRecyclerViewScrollListener.reset();
        if (mSubscription != null)
            mSubscription.unsubscribe();
        mSwipeRefresh.setRefreshing(true);
        mAdapter.clear();
        // Shows the list again in case the no-results box is still on screen from an earlier empty
        // load.
        showItems();
        mSubscription = mLoader.loadActiveParkings(1, PAGE_SIZE, mTimeProvider).subscribe(this);
    }

    @Override
    public void onCompleted() {
        Log.d(TAG, "All active parkings have been loaded!");
        mSwipeRefresh.setRefreshing(false);
        // The empty box is chosen only after the stream finishes, from the adapter count; a page
        // holding only inactive parkings leaves 0 rows and shows no results.
        if(mAdapter.getItemCount() > 0)
            showItems();
        else
            showNoResults();
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()));
        e.printStackTrace();
        // An error ends like a finished load: spinner off, and the items added before the failure
        // or the no-results box are shown.
        onCompleted();
    }

    protected void showNoResults() {
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.VISIBLE);
    }

    protected void showItems() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    private void presentParkingLoadingErrorMessage() {
        new BaseAlertDialog
            .Builder(this.getContext())
            .setTitle(R.string.an_error_occur)
            .setMessage(R.string.active_parking_loading_error)
            .setPositiveButton(R.string.ok,  (dialog, which) -> { })
            .show();
    }

    @Override
    public void onLoadMore(int page) {
        mSwipeRefresh.setRefreshing(true);
        mSubscription = mLoader.loadActiveParkings(page, PAGE_SIZE, mTimeProvider).subscribe(this);
    }

    @Override
    public boolean isCompleted() {
        // Completion is tracked by the adapter, not by this fragment.
        return mAdapter.isCompleted();
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public boolean isLoading() {
        // The spinner state is the only loading flag the scroll listener sees.
        return mSwipeRefresh.isRefreshing();
    }
}
