/*
 * Base class for list screens that load pages of items through an Rx Observable into a
 * RecyclerView, with pull to refresh and endless scrolling. A subclass supplies getLoader and
 * getAdapter. loadItems subscribes the loader's Observable for a page to one cached observer,
 * whose onNext, onCompleted and onError feed onItemsLoadNext, onItemsLoadCompleted and
 * onItemsLoadError. The spinner of the swipe layout also serves as the loading flag, which the
 * scroll listener reads through isLoading. Registered LoadingListeners are told when a load
 * starts, completes or fails, and a refresh resets paging, clears the adapter and loads page 1
 * again.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.DividerItemDecoration;
import com.seldavan.iparque.components.EndlessRecyclerOnScrollListener;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public abstract class ObservableFragment<T> extends BaseFragment
        implements
        EndlessRecyclerOnScrollListener.EndlessPager,
        SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = "ObservableSFragment";

    /* OBSERVER INITIALIZATION */
    protected BaseApiObserver<T> mObserver;
    /***************************/

    /* CORE VARIABLES */
    protected Subscription mSubscription;
    protected BaseSwipeRefreshLayout mSwipeRefresh;
    protected FrameLayout mNoResultsBox;
    protected RecyclerView mRecyclerView;
    protected EndlessRecyclerOnScrollListener mRecyclerViewScrollListener;
    /**
     * The contract a subclass adapter must meet; its isCompleted value is what this fragment's own
     * isCompleted returns.
     */
    public interface Adapter<T> {
        void clear();
        void add(T item);
        void addAll(InfiniteList items);
        int getItemCount();
        T getItem(int position);
        boolean isCompleted();
    }
    /**
     * Returns the Observable for one page; for example, a refresh calls load(1).
     */
    public interface Loader<T> {
        Observable<T> load(int startPage);
    }
    /**********************/

    /* EVENT LISTENERS INITIALIZATION */
    public interface LoadingListener {
        void onLoadingStart();
        void onLoadingComplete();
        void onLoadingError(Throwable e);
    }
    /**
     * Listeners are called in the order they were attached, and null entries are skipped.
     */
    protected List<LoadingListener> mObserverListeners = new ArrayList<>();
    /**********************************/

    /* BUILD FRAGMENT */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_observable, container, false);

        mRecyclerView = rootView.findViewById(R.id.rv_observable_items);

        /* Pull to refresh container, and callback definition */
        mSwipeRefresh = rootView.findViewById(R.id.btn_swipe_refresh);
        // This fragment handles the pull gesture itself, through onRefresh.
        mSwipeRefresh.setOnRefreshListener(this);

        /* RecyclerView decorations */
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(
                        rootView.getContext(),
                        1
                )
        );
        mRecyclerView.setItemAnimator(
                new SlideInUpAnimator()
        );

        /* Linear layout is the layout manager by default */
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        /* No results box */
        mNoResultsBox = rootView.findViewById(R.id.fosearch_nsv_no_results);
        // A subclass can override getNoResultsView to change what is shown when a load ends with
        // no items.
        mNoResultsBox.addView(getNoResultsView());

        /* Define endless scrolling */
        mRecyclerViewScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, this);
        mRecyclerView.setOnScrollListener(
                mRecyclerViewScrollListener
        );

        return rootView;
    }

    protected View getNoResultsView() {
        return View.inflate(getContext(), R.layout.observable_general_no_results, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        /* Reset swipeRefreshLayout */
        if (mSwipeRefresh != null) {
            // Turning the spinner off also makes isLoading return false.
            setLoading(false);
            mSwipeRefresh.destroyDrawingCache();
            mSwipeRefresh.clearAnimation();
        }
    }
    /******************/

    /* PAGE LOADING */
    public abstract Loader<T> getLoader();
    public abstract Adapter<T> getAdapter();
    @Override
    public int getPageSize() {
        // Twenty-five items per page, unless a subclass overrides this.
        return 25;
    }

    protected void loadItems(int page) {
        // The spinner is set before subscribing, so isLoading is already true while the request is
        // running.
        setLoading(true);
        Loader<T> loader = getLoader();
        if (loader != null) {
            notifyLoadingStarted();
            // Each load replaces the stored subscription, so onRefresh and onDetach cancel only
            // the most recent one.
            mSubscription = loader.load(page)
                    .subscribe(getApiObserver());

        } else {
            Log.e(TAG, "Loader is undefined!");
        }
    }

    @Override
    public void onLoadMore(int page) {
        loadItems(page);
    }

    @Override
    public boolean isCompleted() {
        if (getAdapter() != null) {
            return getAdapter().isCompleted();
        }
        // With no adapter, the list is never treated as complete.
        return false;
    }

    @Override
    public boolean isLoading() {
        // Reads the spinner state, so the loading state lives only in the swipe layout.
        return mSwipeRefresh.isRefreshing();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
    /****************/

    /* REFRESH HANDLERS */
    @Override
    public void onRefresh() {
        // Page counting restarts for the fresh list. The running request is then dropped before
        // the adapter is cleared, so that late items cannot land in the emptied list.
        mRecyclerViewScrollListener.reset();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (getAdapter() != null) {
            getAdapter().clear();
        } else {
            Log.d(TAG, "You must implement getAdapter()");
        }
        loadItems(1);
    }

    public void setLoading(final boolean loading) {
        mSwipeRefresh.setRefreshing(loading);
    }
    /*********************/

    /* ITEMS MANIPULATION */
    protected void showNoResults() {
        mRecyclerView.setVisibility(View.GONE);
        mNoResultsBox.setVisibility(View.VISIBLE);
    }

    protected void showItems() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResultsBox.setVisibility(View.GONE);
    }

    public Observer<T> getApiObserver() {
        // Built once and reused for every page load of this fragment.
        if (mObserver == null) {
            /* * * *  Forward the observer events to the loading handlers  * * * */
            mObserver = new BaseApiObserver<T>(getActivity()) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    onItemsLoadError(e);
                }

                @Override
                public void onCompleted() {
                    onItemsLoadCompleted();
                }

                @Override
                public void onNext(T items) {
                    onItemsLoadNext(items);
                }
            };
        }

        return mObserver;
    }

    public void onItemsLoadNext(T items) {
        Adapter<T> adapter = getAdapter();
        if (adapter != null) {
            // List results are added in one call, and an ArrayList that is not an InfiniteList is
            // first wrapped with InfiniteArrayList.fromArrayList. Any other value is added as a
            // single item.
            if (items instanceof ArrayList || items instanceof InfiniteArrayList) {
                adapter.addAll(items instanceof InfiniteList
                        ? (InfiniteList) items : InfiniteArrayList.fromArrayList((ArrayList) items));

            } else {
                adapter.add(items);
            }
        } else {
            Log.d(TAG, "You must implement getAdapter()");
        }
    }

    public void onItemsLoadCompleted() {
        Log.d(TAG, "All items of " +
                this.getClass().toString() +
                " have been loaded!"
        );

        /* Hide loading view */
        setLoading(false);

        /* Verify if we have results so we can show the results or notice the user that there
        are no results */
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            // A completed load with at least one item shows the list. Zero items, or no adapter,
            // shows the no-results box instead.
            showItems();

        } else {
            if (getAdapter() == null) {
                Log.d(TAG, "You must implement getAdapter()");
            }
            showNoResults();
        }

        // Listeners hear of completion only after the view has switched.
        notifyLoadingComplete();
    }

    /**
     * The spinner is switched off and the listeners are told about the error.
     */
    public void onItemsLoadError(Throwable e) {
        // Unlike completion, an error leaves the list and the no-results box as they were.
        setLoading(false);
        notifyLoadingError(e);
    }
    /**********************/

    /* LOADING EVENT LISTENERS */
    public void attachObserverListener(LoadingListener loadingListener) {
        if (mObserverListeners != null) {
            // Duplicates are not checked, so a listener attached twice is called twice, and each
            // remove takes out one copy.
            mObserverListeners.add(loadingListener);
        }
    }

    public void detachObserverListener(LoadingListener loadingListener) {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            mObserverListeners.remove(loadingListener);
        }
    }

    public void notifyLoadingStarted() {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            for (LoadingListener observerListener : mObserverListeners) {
                if (observerListener != null) {
                    observerListener.onLoadingStart();
                }
            }
        }
    }

    public void notifyLoadingComplete() {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            for (LoadingListener observerListener : mObserverListeners) {
                if (observerListener != null) {
                    observerListener.onLoadingComplete();
                }
            }
        }
    }

    public void notifyLoadingError(Throwable error) {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            for (LoadingListener observerListener : mObserverListeners) {
                if (observerListener != null) {
                    observerListener.onLoadingError(error);
                }
            }
        }
    }
    /***************************/

}
