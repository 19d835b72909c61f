/*
 * Provides the shared behaviour of notice list screens: a swipe-to-refresh list whose pages of
 * notices come from the subclass's loadNotices, shown through a NoticeRVAdapter and paged by an
 * endless scroll listener. Each refresh runs on start or on the swipe gesture. It blocks touches
 * on the list, resets the pager and the adapter, reloads vehicles and requests page 1.
 * NoticeObserver then appends the results, toggles the empty-state or configuration panel and
 * lifts the touch block. Item animations freeze vertical scrolling and swipe refresh for the
 * animation duration through a shared handler and runnable.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.NoticeRVAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.EndlessRecyclerOnScrollListener;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Notice;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverVehiclesNotValidatedException;
import com.seldavan.sdk.iparque.exceptions.InvalidDriverVatNumberException;
import com.seldavan.sdk.iparque.exceptions.RequiredDriverVatNumberException;
import com.seldavan.sdk.iparque.exceptions.RequiredDriverVehiclesException;

public abstract class BaseNoticeFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        EndlessRecyclerOnScrollListener.EndlessPager {

    /**
     * Layout manager.
     */
    protected MyLayoutManager mLayoutManager;

    /**
     * Shared by every animation callback, so a new animation can cancel a pending re-enable before
     * posting its own.
     */
    protected Handler mScrollHandler;
    /**
     * Turns scrolling and swipe refresh back on once the animation delay has passed.
     */
    protected Runnable mEnableScrollRunnable;

    protected NoticeRVAdapter mAdapter;

    protected SwipeRefreshLayout mSwipeRefresh;

    /**
     * Configuration panel, hidden by default and shown when a notice load fails because the
     * driver's VAT number or vehicles are missing or not valid.
     */
    protected ConstraintLayout mConfigInfo;

    /* Listeners */
    protected OnNoticeActionListener mListener;
    /**
     * Added by onRefresh and removed by NoticeObserver on success or error, so the list ignores
     * taps and scrolls while a load is in flight.
     */
    protected RecyclerView.OnItemTouchListener mTouchInterceptor;

    /**
     * Calls onLoadMore with the next page number and consults isCompleted, isLoading and
     * getPageSize; onRefresh resets it.
     */
    protected EndlessRecyclerOnScrollListener mScrollListener;

    protected ConstraintLayout mEmptyState;

    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScrollHandler = new Handler();
        // The runnable is created here, before onCreateView assigns the views, which is why each
        // field is checked for null when it runs.
        mEnableScrollRunnable = () -> {
            if (mLayoutManager != null)
                mLayoutManager.setScrollEnabled(true);

            if (mSwipeRefresh != null)
                mSwipeRefresh.setEnabled(true);
        };

        mTouchInterceptor = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true claims every touch event, so the list reacts to none while this
                // listener is attached.
                return true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutResource(), container, false);

        mSwipeRefresh = view.findViewById(R.id.srl_refresh);
        mSwipeRefresh.setOnRefreshListener(this);

        Context context = view.getContext();
        mRecyclerView = view.findViewById(R.id.rv_list);

        mLayoutManager = new MyLayoutManager(context);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts empty and receives the host listener captured in onAttach, which runs
        // before onCreateView.
        mAdapter = new NoticeRVAdapter(getContext(), new InfiniteArrayList<>(), mListener);
        mAdapter.setAnimationListener(() -> {
            // Disable scrolling while an item animation runs
            mLayoutManager.setScrollEnabled(false);
            // Removing the pending runnable first makes overlapping animations extend the freeze.
            // For example, with animations starting at t and t+100 ms, scrolling resumes at t+100
            // ms plus the configured duration.
            mScrollHandler.removeCallbacks(mEnableScrollRunnable);
            mScrollHandler.postDelayed(mEnableScrollRunnable,
                    getResources().getInteger(R.integer.fc_animation_duration));

            // Disable swipe to refresh until the animation ends
            mSwipeRefresh.setEnabled(false);
        });

        mRecyclerView.setAdapter(mAdapter);

        mScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, this);
        mRecyclerView.addOnScrollListener(mScrollListener);

        mEmptyState = view.findViewById(R.id.empty_state);
        mConfigInfo = view.findViewById(R.id.configuration);
        mConfigInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        PatternBackground background = new PatternBackground(mConfigInfo);
        mConfigInfo.setBackground(background);

        // Stays hidden until NoticeObserver.onError reports a missing or invalid configuration.
        mConfigInfo.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen always refetches from page 1.
        onRefresh();
    }

    protected void loadVehicles() {
        // Without an auth token the vehicle load is skipped without any message; notices are still
        // requested.
        String token = BaseApplication.getInstance().getAuthToken();
        if (token == null)
            return;

        VehicleDataSource.loadAllVehicles(token)
                .subscribe(new BaseApiObserver<InfiniteList<Vehicle>>(getContext()) {

                    @Override
                    public void onNext(InfiniteList<Vehicle> vehicles) {
                        // Vehicles reach the adapter separately from notices and may arrive before
                        // or after them.
                        if (mAdapter != null)
                            mAdapter.setVehicles(vehicles);
                    }
                });
    }

    protected void showEmptyState() {
        if (mEmptyState != null)
            mEmptyState.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyState() {
        if (mEmptyState != null)
            mEmptyState.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host activity must implement OnNoticeActionListener, or attaching throws.
        if (context instanceof OnNoticeActionListener)
            mListener = (OnNoticeActionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnNoticeActionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    // region --- Refresh ---
    @Override
    public void onRefresh() {
        // Touches are blocked first. Pager and adapter state are cleared before page 1 is
        // requested, so the new results are not appended to the old list.
        mRecyclerView.addOnItemTouchListener(mTouchInterceptor);
        mScrollListener.reset();
        mAdapter.reset();
        loadVehicles();
        loadNotices(1);
    }
    // endregion

    // region Abstract methods
    protected abstract int getLayoutResource();

    /**
     * Called with page 1 from onRefresh and with later pages from onLoadMore. NoticeObserver
     * handles the results and unblocks the list.
     */
    protected abstract void loadNotices(int page);
    // endregion
    
    // region --- EndlessPager methods ---
    @Override
    public void onLoadMore(int page) {
        loadNotices(page);
    }

    @Override
    public boolean isCompleted() {
        // Paging stops once the adapter reports that every item has been loaded.
        return mAdapter.isComplete();
    }

    @Override
    public boolean isLoading() {
        // A load counts as in progress while the refresh indicator spins; NoticeObserver turns it
        // off after success or a caught error.
        return mSwipeRefresh.isRefreshing();
    }

    /**
     * Notices are loaded in pages of 10
     * @return The number of notices loaded per page.
     */
    @Override
    public int getPageSize() {
        // The scroll listener uses this size to decide when to ask for the next page.
        return 10;
    }
    // endregion

    // region End API Observer
    class NoticeObserver extends BaseApiObserver<InfiniteList<Notice>> {

        public NoticeObserver(Context context) {
            super(context);
        }

        @Override
        public void onNext(InfiniteList<Notice> items) {

            if (mAdapter != null) {
                mAdapter.addItems(items);
                // This checks the adapter's total after appending. A later page with no items
                // therefore keeps the list visible, and the empty state shows only when nothing
                // has loaded since the last reset.
                if (mAdapter.getItemCount() > 0) {
                    hideEmptyState();
                    mConfigInfo.setVisibility(View.GONE);
                } else
                    showEmptyState();
            }

            mSwipeRefresh.setRefreshing(false);
            mRecyclerView.removeOnItemTouchListener(mTouchInterceptor);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // The catches map API exception types surfaced by throwApiExceptions to the UI. A
            // missing VAT number or a vehicle problem shows the configuration panel, an invalid
            // VAT number also reveals its note, and any other ApiException shows a toast.
            try {
                throwApiExceptions(e);
            } catch (RequiredDriverVatNumberException ex) {
                mConfigInfo.setVisibility(View.VISIBLE);
            } catch (InvalidDriverVatNumberException ex) {
                mConfigInfo.setVisibility(View.VISIBLE);
                mConfigInfo.findViewById(R.id.tv_opt_set_vat_note).setVisibility(View.VISIBLE);
            } catch (RequiredDriverVehiclesException | DriverVehiclesNotValidatedException ex) {
                mConfigInfo.setVisibility(View.VISIBLE);
            } catch (ApiException ex) {
                Toast.makeText(getContext(),
                        getString(R.string.unable_load_notices), Toast.LENGTH_LONG)
                        .show();
            }

            // Runs after every caught outcome, so the list is not left blocked after a failed
            // load.
            mSwipeRefresh.setRefreshing(false);
            mRecyclerView.removeOnItemTouchListener(mTouchInterceptor);
        }
    }
    // endregion

    private class MyLayoutManager extends LinearLayoutManager {

        /**
         * Cleared during item animations; canScrollVertically combines it with the default check.
         */
        private boolean isScrollEnabled = true;

        public MyLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    public interface OnNoticeAnimationListener {

        void onAnimationStart();
    }

    /**
     * Implemented by the host activity and passed to the adapter for its item actions.
     */
    public interface OnNoticeActionListener {

        void onPaymentRequest(Notice notice);

        void onPayAllRequest();
    }


}
