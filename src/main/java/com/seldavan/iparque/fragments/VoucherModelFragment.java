/*
 * Shows the voucher models of one voucher type for one user in a pull-to-refresh list, and hands a
 * selected model to the hosting activity. newInstance stores its arguments in static fields, and
 * onAttach captures the activity as the selection listener. onCreateView then builds the list with
 * an empty adapter and starts the first load. loadVoucherModels runs again on each
 * pull-to-refresh, and its result goes to the adapter and toggles the empty-list message.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.VoucherModelRVAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.VoucherDataSource;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VoucherModel;
import com.seldavan.iparque.models.VoucherType;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class VoucherModelFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener
{
    /**
     * These are static, so every instance shares them instead of keeping its own; each newInstance
     * call overwrites them, and the latest call decides what any instance loads.
     */
    private static int mMerchantId;
    private static VoucherType mVoucherType;
    private static int mUserId;
    private OnVoucherModelSelect mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private VoucherModelRVAdapter mAdapter;
    private TextView mNoResultsTextView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VoucherModelFragment()
    {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VoucherModelFragment.
     */
    public static VoucherModelFragment newInstance(int merchantId,
                                                   VoucherType voucherType,
                                                   int userId)
    {
        VoucherModelFragment fragment = new VoucherModelFragment();
        mMerchantId = merchantId;
        mVoucherType = voucherType;
        mUserId = userId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vouchermodel_list,
                container, false);

        Context context = view.getContext();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_items);
        mNoResultsTextView = (TextView) view.findViewById(R.id.tv_no_items_message);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // mListener is already set here because onAttach runs before onCreateView, so the adapter
        // receives the attached activity as its selection callback.
        mAdapter = new VoucherModelRVAdapter(getContext(),
                new ArrayList<VoucherModel>(),
                mListener);
        mRecyclerView.setAdapter(mAdapter);

        // The first load starts as soon as the view exists, so the refresh spinner shows on first
        // display as well as on a pull.
        loadVoucherModels();

        return view;
    }

    public void loadVoucherModels()
    {
        // The spinner is turned on for both the initial load and manual refreshes; only onNext
        // below turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);

        Context context = getContext();
        // The query uses the voucher type id and user id from the static fields, so mVoucherType
        // must have been set through newInstance or setVoucherType before this runs.
        VoucherDataSource.loadAllModels(mVoucherType.getId(),
                mUserId).subscribe(new BaseApiObserver<InfiniteList<VoucherModel>>(context)
        {
            @Override
            public void onNext(InfiniteList<VoucherModel> vouchers)
            {
                // An empty result shows the no-items message; a non-empty one hides it with
                // INVISIBLE, which keeps the space it takes in the layout.
                if (vouchers.isEmpty())
                {
                    mNoResultsTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mNoResultsTextView.setVisibility(View.INVISIBLE);
                }

                mAdapter.setItems(vouchers);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnVoucherModelSelect; otherwise attaching fails at once
        // with a RuntimeException naming the context.
        if (context instanceof OnVoucherModelSelect)
        {
            mListener = (OnVoucherModelSelect) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnVoucherModelSelect");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds it.
        mListener = null;
    }

    /**
     * Reloads the list when the user pulls down to refresh.
     */
    @Override
    public void onRefresh()
    {
        // A pull reruns the same query with the current static type and user.
        loadVoucherModels();
    }

    public static int getMerchantId()
    {
        return mMerchantId;
    }

    public static void setMerchantId(int mMerchantId)
    {
        VoucherModelFragment.mMerchantId = mMerchantId;
    }

    public static VoucherType getVoucherType()
    {
        return mVoucherType;
    }

    /**
     * This changes the type for every instance; a list that already exists uses it only on its
     * next load or refresh.
     */
    public static void setVoucherType(VoucherType mVoucherType)
    {
        VoucherModelFragment.mVoucherType = mVoucherType;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnVoucherModelSelect
    {
        /**
         * Receives the voucher model the user picked in the list.
         */
        void onVoucherModelSelection(VoucherModel model);
    }
}
