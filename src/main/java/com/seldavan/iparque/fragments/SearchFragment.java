/*
 * Provides a searchable list screen for subclasses. It inflates a swipe-to-refresh RecyclerView,
 * adds a search action to the options menu, and registers itself as the listener for query text,
 * refresh gestures and item clicks. Subclasses supply the adapter through getAdapter and implement
 * the query, refresh and item-click callbacks. The adapter's click listener is attached in
 * onResume and removed in onPause, so item clicks only reach the fragment while it is resumed.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.DrawerActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;
import com.seldavan.iparque.components.BaseSearchView;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.DividerItemDecoration;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * Base fragment showing a searchable, swipe-to-refresh list of items.
 */
public abstract class SearchFragment<T> extends BaseFragment implements SearchView.OnQueryTextListener, SearchFragmentRVAdapter.OnItemClickListener<T>, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "SearchFragment";
    protected LinearLayoutManager mLayoutManager;
    protected BaseSwipeRefreshLayout mSwipeRefresh;
    protected RecyclerView mRecyclerView;
    protected BaseSearchView mSearchView;
    protected OnSearchViewButtonClickListener mSearchViewButtonClickListener;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mRecyclerView = view.findViewById(R.id.rv_items);
        mSwipeRefresh = view.findViewById(R.id.btn_swipe_refresh);
        // The fragment itself receives refresh gestures; the onRefresh implementation comes from a
        // subclass.
        mSwipeRefresh.setOnRefreshListener(this);

        // Adds a divider between rows and a slide-in-up animation for items as they are inserted.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), 1));
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu.xml; this adds items to the action bar if it is present.
        if (menu.findItem(R.id.action_search) == null) {
            inflater.inflate(R.menu.menu_search, menu);
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // The action view is cast to BaseSearchView, so the menu resource must declare that
            // class as the item's action view.
            mSearchView = (BaseSearchView) searchItem.getActionView();

            if (mSearchView != null) {
                // A tap on the search icon goes to the optional external listener, while query
                // text changes come to this fragment.
                mSearchView.setOnSearchClickListener(view -> {
                    if (mSearchViewButtonClickListener != null) {
                        mSearchViewButtonClickListener.onSearchButtonClick(view);
                    }
                });
                mSearchView.setOnQueryTextListener(this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_search) {
            // nothing to see here, SearchView handles this item click
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public abstract SearchFragmentRVAdapter getAdapter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment, and
        // the search view would not be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // getAdapter can return null, so both lifecycle hooks check it before attaching or
        // removing the listener.
        if (getAdapter() != null) {
            getAdapter().setOnItemClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getAdapter() != null) {
            getAdapter().unsetOnItemClickListener();
        }
    }

    public void setTitle(String title) {
        // The title is set only when the host is a DrawerActivity; in any other host the call does
        // nothing.
        if (getActivity() != null && getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).getActionBarToolbar().setTitle(title);
        }
    }

    public void setOnSearchViewButtonClickListener(OnSearchViewButtonClickListener listener) {
        mSearchViewButtonClickListener = listener;
    }

    public interface OnSearchViewButtonClickListener {
        void onSearchButtonClick(View view);
    }
}
