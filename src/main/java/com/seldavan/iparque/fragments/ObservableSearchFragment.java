/*
 * An abstract, paged list screen that pulls items from a subclass-supplied Loader as RxJava
 * Observables and feeds them into the inherited recycler adapter. An endless scroll listener asks
 * for further pages through onLoadMore. A pull-to-refresh clears the adapter and starts again from
 * page 1. Every page is delivered through one shared observer. Its onNext appends to the adapter,
 * and its onCompleted switches between the list and an empty-state view. Attached LoadingListeners
 * are told when each load starts, completes or fails. The swipe-refresh indicator serves as both
 * the on-screen spinner and the loading flag the pager reads.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.EndlessRecyclerOnScrollListener;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Subclasses provide getLoader. T may be a single item or a list of items per emission, and
 * onItemsLoadNext handles both.
 */
public abstract class ObservableSearchFragment<T> extends SearchFragment<T> implements EndlessRecyclerOnScrollListener.EndlessPager {
    private static final String TAG = "ObservableSFragment";

    protected NestedScrollView mNoResultsBox;
    protected TextView mNoItemsTextView;
    protected FrameLayout mEmptyStateFragmentHolder;
    /**
     * A layout resource id. Any value above 0 uses the custom holder for the empty state, and 0
     * falls back to the built-in no-results box.
     */
    protected int mEmptyStateViewResource;
    protected String mNoItemsMessage;

    protected Subscription mSubscription;
    /**
     * Created once by getApiObserver and reused for every page and refresh, so all results land in
     * the same adapter.
     */
    protected BaseApiObserver<T> mObserver;
    protected EndlessRecyclerOnScrollListener mRecyclerViewScrollListener;

    /**
     * Listeners are notified in the order they were attached, and attaching one twice makes it run
     * twice per event.
     */
    protected List<LoadingListener> mObserverListeners = new ArrayList<>();

    public ObservableSearchFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mNoResultsBox = rootView.findViewById(R.id.fsearch_nsv_no_results);
        mNoItemsTextView = rootView.findViewById(R.id.tv_no_items_message);
        mEmptyStateFragmentHolder = rootView.findViewById(R.id.empty_state_fragment_holder);

        // An empty-state layout set before the view existed could not be inflated then, because
        // the holder was null, so it is applied here.
        if (mEmptyStateViewResource > 0) {
            updateEmptyStateView();
        }

        // Depends on mLayoutManager and mRecyclerView having been set up by super.onCreateView
        // above.
        mRecyclerViewScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, this);
        mRecyclerView.setOnScrollListener(mRecyclerViewScrollListener);

        // The spinner stays on until onItemsLoadCompleted, onItemsLoadError or onPause turns it
        // off.
        setLoading(true);

        // Runs after any earlier setNoItemsMessage call and overwrites its value; call
        // setNoItemsMessage after the view is created to keep a custom message.
        mNoItemsMessage = getResources().getString(R.string.nothing_found);
        return rootView;
    }

    /**
     * If the view already exists, the new layout is swapped in and the list is reloaded. Otherwise
     * only the id is stored and onCreateView applies it.
     */
    public void setEmptyStateView(int emptyStateViewResource) {
        mEmptyStateViewResource = emptyStateViewResource;

        if (mEmptyStateFragmentHolder != null) {
            updateEmptyStateView();
            onRefresh();
        }
    }

    private void updateEmptyStateView() {
        // Clearing first keeps repeated calls from stacking one inflated layout on top of another.
        mEmptyStateFragmentHolder.removeAllViews();
        getLayoutInflater().inflate(mEmptyStateViewResource, mEmptyStateFragmentHolder);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The swipe view may be absent if no view was created, and setLoading dereferences it
        // without a check.
        if (mSwipeRefresh != null) {
            setLoading(false);
            mSwipeRefresh.destroyDrawingCache();
            mSwipeRefresh.clearAnimation();
        }
    }

    /**
     * Pages are 1-based: onRefresh asks for 1, and the scroll listener supplies later numbers. The
     * new subscription replaces the stored reference.
     */
    protected void loadItems(int page) {
        setLoading(true);

        Loader<T> loader = getLoader();
        if (loader != null) {
            notifyLoadingStarted();

            mSubscription = loader.load(page)
                    .subscribe(getApiObserver());
        } else {
            // The spinner set above stays on here, because no completion or error callback will
            // arrive to clear it.
            Log.e(TAG, "Loader is undefined!");
        }
    }

    @Override
    public void onLoadMore(int page) {
        loadItems(page);
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isLoading() {
        // The refresh indicator doubles as the loading flag, so while it shows, the pager is told
        // a load is in progress.
        return mSwipeRefresh.isRefreshing();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops callbacks from reaching this fragment once it is detached from its activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * The in-flight load is unsubscribed before the adapter is cleared, so a stale page cannot be
     * appended to the fresh list. The pager is reset so that scrolling counts pages from the start
     * again.
     */
    @Override
    public void onRefresh() {
        showItems();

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

    public void setLoading(boolean isLoading) {
        mSwipeRefresh.setRefreshing(isLoading);
    }

    /**
     * Hides the list and shows whichever empty view applies: the custom holder when a layout id is
     * set, otherwise the built-in box with its text message.
     */
    protected void showNoResults() {
        setNoResultsMessage();

        mRecyclerView.setVisibility(View.GONE);

        if (mEmptyStateViewResource > 0) {
            mEmptyStateFragmentHolder.setVisibility(View.VISIBLE);
        } else {
            mNoResultsBox.setVisibility(View.VISIBLE);
        }
    }

    private void setNoResultsMessage() {
        mNoItemsTextView.setText(mNoItemsMessage);
    }

    /**
     * The mirror of showNoResults, and it uses the same rule for which empty view to hide.
     */
    protected void showItems() {
        mRecyclerView.setVisibility(View.VISIBLE);

        if (mEmptyStateViewResource > 0) {
            mEmptyStateFragmentHolder.setVisibility(View.GONE);
        } else {
            mNoResultsBox.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily builds one observer that forwards each Rx callback to the overridable fragment
     * methods below. Its onCompleted and onNext do not call the base class.
     */
    public Observer<T> getApiObserver() {
        if (mObserver == null) {
            mObserver = new BaseApiObserver<T>(getActivity()) {
                @Override
                public void onError(Throwable e) {
                    // The base observer's own error handling runs before the fragment resets the
                    // spinner and notifies listeners.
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

    /**
     * An ArrayList emission is converted with fromArrayList, and an InfiniteArrayList is passed
     * straight through as an InfiniteList; either way adapter.addAll receives it. For example, a
     * page emitting an ArrayList of 25 results is added in bulk. Any other T goes to adapter.add
     * as one item.
     */
    public void onItemsLoadNext(T items) {
        SearchFragmentRVAdapter adapter = getAdapter();

        if (adapter != null) {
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

    /**
     * Emptiness is judged from the adapter count after the stream finishes. For example, a refresh
     * whose page is an empty list leaves the count at 0, so the no-results view appears. Listeners
     * are notified after visibility has been updated.
     */
    public void onItemsLoadCompleted() {
        Log.d(TAG, "All items of " + getClass().toString() + " have been loaded!");

        setLoading(false);

        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            showItems();
        } else {
            if (getAdapter() == null)
                Log.d(TAG, "You must implement getAdapter()");

            showNoResults();
        }

        notifyLoadingComplete();
    }

    /**
     * Unlike completion, an error leaves the list and empty views unchanged.
     */
    public void onItemsLoadError(Throwable throwable) {
       setLoading(false);
       notifyLoadingError(throwable);
    }

    public void attachObserverListener(LoadingListener mObserverListener) {
        if (mObserverListeners != null) {
            mObserverListeners.add(mObserverListener);
        }
    }

    public void detachObserverListener(LoadingListener observerListener) {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            mObserverListeners.remove(observerListener);
        }
    }

    public void notifyLoadingStarted() {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            // Null entries in the listener list are skipped rather than called.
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

    public void notifyLoadingError(Throwable throwable) {
        if (mObserverListeners != null && !mObserverListeners.isEmpty()) {
            for (LoadingListener observerListener : mObserverListeners) {
                if (observerListener != null) {
                    observerListener.onLoadingError(throwable);
                }
            }
        }
    }

    public void setNoItemsMessage(String noItemsMessage) {
        mNoItemsMessage = noItemsMessage;
    }

    @Override
    public int getPageSize() {
        // Fixed at 25 items per page.
        return 25;
    }

    /**
     * Returns the Observable for one 1-based page; loadItems subscribes to it with the shared
     * observer.
     */
    public interface Loader<T> {
        Observable<T> load(int page);
    }

    /**
     * Callbacks mirroring the start, completion and failure of each page load.
     */
    public interface LoadingListener {
        void onLoadingStart();

        void onLoadingComplete();

        void onLoadingError(Throwable throwable);
    }

    /**
     * Returning null makes loadItems log an error and start no request.
     */
    public abstract Loader<T> getLoader();
}
