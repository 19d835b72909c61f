/*
 * Lists the payment methods offered for a notice, with a locally built driver-balance entry placed
 * first. The methods are fetched from DriverDataSource for the app's entity and language. The host
 * activity must implement OnPaymentMethodActionListener: onAttach stores it in a static field, the
 * adapter receives it in onCreateView, and onDetach clears it. Loading starts as soon as the view
 * is built and the request is cancelled in onDestroyView. A failed load enables pull to refresh,
 * so the same request can be retried.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.NoticePaymentMethodsRVAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.DividerItemDecoration;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.models.PaymentMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class NoticePaymentMethodsFragment extends Fragment {
    private BaseApplication mApp;
    private RecyclerView mRecyclerView;
    private NoticePaymentMethodsRVAdapter mAdapter;
    private List<String> mSupportedPaymentMethods;
    private SwipeRefreshLayout mSwipeRefresh;
    private Subscription mSubscription;

    /**
     * Static, so all instances share it; the adapter gets whatever value it holds when the view is
     * created.
     */
    private static OnPaymentMethodActionListener mListener;

    public interface OnPaymentMethodActionListener {
        void onMethodSelect(PaymentMethod paymentMethod);
    }

    public NoticePaymentMethodsFragment() {
    }

    public static NoticePaymentMethodsFragment newInstance() {
        return new NoticePaymentMethodsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = BaseApplication.getInstance();
        // Only these method identifiers are passed to the adapter as allowed, and the "balance"
        // entry added in onNext matches one of them.
        mSupportedPaymentMethods = Arrays.asList("m", "balance");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_observable, container, false);

        // The adapter starts empty and is filled by onNext. It receives mListener, which onAttach
        // has already set by the time the view is built.
        mAdapter = new NoticePaymentMethodsRVAdapter(new ArrayList<PaymentMethod>(), mListener);
        mAdapter.setAllowedMethods(mSupportedPaymentMethods);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_observable_items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        mSwipeRefresh = view.findViewById(R.id.btn_swipe_refresh);
        // Pull to refresh is turned off unless loading fails, so the user can retry.
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry runs the same request as the first load.
                loadPaymentMethods();
            }
        });

        loadPaymentMethods();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnPaymentMethodActionListener) {
            mListener = (OnPaymentMethodActionListener) context;
        } else {
            // Throwing here keeps the fragment from running in a host that cannot receive the
            // selection.
            throw new RuntimeException(context.toString()
                    + " must implement OnPaymentMethodActionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view that the answer fills is gone, so the request is dropped.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void loadPaymentMethods() {
        mSwipeRefresh.setRefreshing(true);
        // The subscription is kept so that onDestroyView can cancel it.
        mSubscription = DriverDataSource.loadNoticePaymentMethods(
                mApp.getEntityId(),
                mApp.getISO2Language()
        ).subscribe(new BaseApiObserver<List<PaymentMethod>>(getContext()) {
            @Override
            public void onNext(List<PaymentMethod> paymentMethods) {
                List<PaymentMethod> methods = new ArrayList<>();
                // The balance entry is built locally, with an empty third value, null fields and
                // zeros, and the server's methods follow it. For example, two methods from the
                // server give a list of three.
                methods.add(new PaymentMethod(
                        "balance",
                        getString(R.string.driver_balance),
                        "",
                        null,
                        null,
                        0,
                        0));
                methods.addAll(paymentMethods);
                mAdapter.setItems(methods);
                // The spinner is turned off here once the list has been received, or on error.
                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs the shared error handling of BaseApiObserver before the
                // spinner is stopped.
                super.onError(e);
                mSwipeRefresh.setRefreshing(false);
                mSwipeRefresh.setEnabled(true);
            }
        });
    }

}
