/*
 * Abstract base for list screens: it inflates a layout with a title bar, a collapsible search
 * field, a back button, a pull-to-refresh container and a list, then wires them together. Every
 * query change and submit goes straight to the adapter's filter. Opening the search hides the
 * title and widens the field; closing it reverses both. The adapter's item-click listener is
 * attached in onResume and removed in onPause, so subclasses get onAdapterItemClick only while the
 * fragment is in front. Subclasses supply onRefresh and the click handling.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.ArrayListRVAdapter;
import com.seldavan.iparque.adapters.recyclerviews.SearchFragmentRVAdapter;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.DividerItemDecoration;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public abstract class SearchToolbarFragment<T> extends BaseFragment
        implements SearchView.OnQueryTextListener, SearchFragmentRVAdapter.OnItemClickListener<T>,
        SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    protected SearchView mSearchView;
    protected LinearLayout mTopBar;
    protected ImageButton mBackButton;
    protected TextView mTitle;
    protected ArrayListRVAdapter<T> mAdapter;
    protected BaseSwipeRefreshLayout mSwipeRefresh;
    protected LinearLayoutManager mLayoutManager;
    /**
     * A value of 0 means no custom color, so the layout's own background stays. The field is read
     * only in onCreateView, so setTopBarColor must be called before the view is created to have
     * any effect.
     */
    private int mTopBarColor = 0;

    public SearchToolbarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search_actionbar, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_items);
        mSearchView = (SearchView) v.findViewById(R.id.sv_search_input);
        mTitle = (TextView) v.findViewById(R.id.tv_title);
        mBackButton = (ImageButton) v.findViewById(R.id.btn_back_button);
        mTopBar = (LinearLayout) v.findViewById(R.id.ab_search_container);
        mSwipeRefresh = (BaseSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_container);
        // This fragment is the refresh listener, but onRefresh is left to the subclasses.
        mSwipeRefresh.setOnRefreshListener(this);

        if (mTopBarColor != 0) mTopBar.setBackgroundColor(mTopBarColor);

        mSearchView.setOnQueryTextListener(this);
        // This handler runs when the search icon is tapped. It acts only once the view is expanded
        // (not iconified): it hides the title and stretches the field to the full bar width.
        mSearchView.setOnSearchClickListener(v1 -> {
            if (!mSearchView.isIconified()) {
                mTitle.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mSearchView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mSearchView.setLayoutParams(params);
            }
        });
        // Returning false lets SearchView do its default close handling after the title and the
        // wrap-content width are restored.
        mSearchView.setOnCloseListener(() -> {
            mTitle.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mSearchView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSearchView.setLayoutParams(params);
            return false;
        });

        //styling the recycler view
        mRecyclerView.addItemDecoration(new DividerItemDecoration(v.getContext(), 1));
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());

        mRecyclerView.setNestedScrollingEnabled(true);

        //create and set the adapter
        mLayoutManager = new LinearLayoutManager(v.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This empty default adapter can be replaced through setAdapter, or by a subclass setting
        // its own adapter on mRecyclerView.
        mAdapter = new ArrayListRVAdapter<T>();
        mRecyclerView.setAdapter(mAdapter);

        // The back button hands off to the activity's back handling, so it behaves like the system
        // back key.
        mBackButton.setOnClickListener(view -> getActivity().onBackPressed());

        return v;
    }

    public void setTitle(String title) {
        // Before onCreateView, mTitle is null and the title is silently dropped. Subclasses
        // therefore call this from onViewCreated.
        if (mTitle != null) mTitle.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on resume and unbinding on pause keeps clicks from reaching a fragment that is
        // not in front.
        if (mAdapter != null) mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) mAdapter.unsetOnItemClickListener();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit and each keystroke both refilter. Returning false leaves SearchView's default
        // submit behaviour in place.
        mAdapter.filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.filter(newText);
        return false;
    }

    /**
     * mRecyclerView is null before onCreateView, so this must be called after it. The click
     * listener is bound only in onResume, so an adapter set while resumed gets no click listener
     * until the next resume.
     */
    public void setAdapter(ArrayListRVAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * This only stores the color; it takes effect the next time onCreateView runs.
     */
    public void setTopBarColor(int i) {
        mTopBarColor = i;
    }
}
