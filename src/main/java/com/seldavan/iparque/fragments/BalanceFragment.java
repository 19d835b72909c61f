/*
 * Lists payment transactions through ObservableFragment, which pulls pages from a static Loader
 * built from a TransactionsLoader and puts them in a BalanceRVAdapter that skips zero amounts. On
 * resume, page 1 is reloaded only when the list is empty or scrolled to the top, so the scroll
 * position is kept otherwise. A host can register listeners that learn when a swipe refresh starts
 * and whether items or the empty view are shown; both are dropped on detach.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.BalanceRVAdapter;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.models.TransactionsLoader;

public class BalanceFragment extends ObservableFragment<PaymentTransaction> {
    private static final String TAG = "BalanceFragment";

    /**
     * Static, so the loader given to newInstance is shared by every instance.
     */
    private static Loader mLoader;

    private BalanceRVAdapter mAdapter;

    private OnSwipeEventListener mSwipeEventListener;

    private OnHasItemsListener mHasItemsListener;

    public static BalanceFragment newInstance(TransactionsLoader loader) {
        // A method reference to loadTransactions adapts the TransactionsLoader to this class's
        // Loader interface.
        mLoader = loader::loadTransactions;

        return new BalanceFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mAdapter = new BalanceRVAdapter(new HideZeroValuesFilter());
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    protected View getNoResultsView() {
        return View.inflate(getContext(), R.layout.account_no_balance, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null)
            if (mAdapter.getItemCount() == 0 || (mRecyclerViewScrollListener != null && mRecyclerViewScrollListener.isScrollOnTop())) {
                Log.d(TAG, "Balance list reload requested");
                mAdapter.clear();
                loadItems(1);
            }
    }

    @Override
    public Loader<PaymentTransaction> getLoader() {
        return mLoader;
    }

    @Override
    public Adapter<PaymentTransaction> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        mSwipeEventListener = null;
        mHasItemsListener = null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // The host is told only after the base refresh has been started.
        if (mSwipeEventListener != null)
            mSwipeEventListener.onRefreshStart();
    }

    public void setOnSwipeEventListener(OnSwipeEventListener swipeEventListener) {
        this.mSwipeEventListener = swipeEventListener;
    }

    public void setOnHasItemsListener(OnHasItemsListener hasItemsListener) {
        this.mHasItemsListener = hasItemsListener;
    }

    @Override
    protected void showNoResults() {
        super.showNoResults();

        if (mHasItemsListener != null)
            mHasItemsListener.hasItems(false);

    }

    @Override
    protected void showItems() {
        super.showItems();

        if (mHasItemsListener != null)
            mHasItemsListener.hasItems(true);
    }

    private class HideZeroValuesFilter implements BalanceRVAdapter.IPredicate<PaymentTransaction> {
        @Override
        public boolean apply(PaymentTransaction transaction) {
            // Null transactions and those with amount 0 are hidden; any other amount, negative
            // ones included, is shown.
            return transaction != null && transaction.getAmount() != 0L;
        }
    }

    public interface OnSwipeEventListener {
        void onRefreshStart();
    }

    public interface OnHasItemsListener {
        void hasItems(boolean value);
    }
}
