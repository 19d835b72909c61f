/*
 * Lets the user pick how to pay by showing payment methods in a list and reporting the choice to
 * an OnPaymentMethodSelectedListener. newInstance stores the loader and an optional preloaded list
 * in static fields, so the latest call sets them for every instance. onCreateView builds the
 * adapter. onViewCreated either fills the adapter from the preloaded list or asks
 * ObservableFragment to load page 1 through getLoader. Adapter clicks for bank transfer, ATM and
 * MB Way are relayed to the listener when one is set.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldavan.iparque.adapters.recyclerviews.PaymentMethodsRVAdapter;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentMethodLoader;

import java.util.Arrays;
import java.util.List;

public class PaymentMethodFragment extends ObservableFragment<PaymentMethod> implements PaymentMethodsRVAdapter.OnPaymentMethodClickListener {

    /**
     * These fields are static, so all instances share them and each newInstance call replaces
     * them.
     */
    private static Loader mLoader;
    private static InfiniteList<PaymentMethod> mPaymentMethods;
    private OnPaymentMethodSelectedListener mListener;
    private PaymentMethodsRVAdapter mAdapter;

    public static PaymentMethodFragment newInstance(PaymentMethodLoader paymentMethodLoader) {
        return newInstance(paymentMethodLoader, null);
    }

    public static PaymentMethodFragment newInstance(PaymentMethodLoader paymentMethodLoader, InfiniteList<PaymentMethod> preloadedList) {
        // The loader is a method reference to loadPaymentMethods on the given object, so this
        // static field keeps that object reachable.
        mLoader = paymentMethodLoader::loadPaymentMethods;
        mPaymentMethods = preloadedList;
        return new PaymentMethodFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is built with this fixed list of three strings.
        List<String> methods = Arrays.asList("m", "t", "mbw");
        mAdapter = new PaymentMethodsRVAdapter(methods);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAdapterClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty preloaded list falls back to loading the first page. Otherwise the
        // preloaded items are added straight to the adapter and the swipe spinner is stopped.
        if (mPaymentMethods != null && !mPaymentMethods.isEmpty()) {
            mAdapter.addAll(mPaymentMethods);
            // Stop the refreshing animation
            mSwipeRefresh.setRefreshing(false);
        } else {
            loadItems(1);
        }
    }

    @Override
    public Loader<PaymentMethod> getLoader() {
        return mLoader;
    }

    @Override
    public Adapter<PaymentMethod> getAdapter() {
        return mAdapter;
    }

    public void setOnPaymentMethodSelectedListener(OnPaymentMethodSelectedListener onPaymentMethodSelectedListener) {
        mListener = onPaymentMethodSelectedListener;
    }

    @Override
    public void onBankTransferMethodSelected(PaymentMethod paymentMethod) {
        // Each selection callback is dropped silently when no listener is set, so
        // setOnPaymentMethodSelectedListener must be called before the user can make a choice.
        if (mListener != null) {
            mListener.onBankTransferMethodSelected(paymentMethod);
            Log.d("PaymentMethodActivity", "onBankTransferMethodSelected");
        }
    }

    @Override
    public void onATMMethodSelected(PaymentMethod paymentMethod) {
        if (mListener != null) {
            mListener.onATMMethodSelected(paymentMethod);
            Log.d("PaymentMethodActivity", "onATMTransactionSelected");
        }
    }

    @Override
    public void onMBWayMethodSelect(PaymentMethod paymentMethod) {
        if (mListener != null) {
            mListener.onMBWayMethodSelected(paymentMethod);
            Log.d("PaymentMethodActivity", "onMBWayTransactionSelected");
        }
    }

    @Override
    public void onDriverBalanceSelected(PaymentMethod paymentMethod) {

    }

    /**
     * Always reports completion, whatever has or has not been selected.
     */
    @Override
    public boolean isCompleted() {
        return true;
    }

    public interface OnPaymentMethodSelectedListener {
        void onBankTransferMethodSelected(PaymentMethod item);

        void onATMMethodSelected(PaymentMethod item);

        void onMBWayMethodSelected(PaymentMethod item);
    }
}
