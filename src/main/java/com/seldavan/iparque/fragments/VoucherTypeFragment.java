package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.recyclerviews.VoucherTypeRVAdapter;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.VoucherDataSource;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VoucherType;

import java.util.ArrayList;

/**
 * Lists the voucher types and passes the chosen one to the host activity through
 * OnVoucherTypeSelected.
 */
public class VoucherTypeFragment extends Fragment
{
    private static final String TAG = "VoucherTypeFragment";
    private RecyclerView mRecyclerView;
    private VoucherTypeRVAdapter mAdapter;
    private OnVoucherTypeSelected mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VoucherTypeFragment()
    {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VoucherTypeFragment.
     */
    public static VoucherTypeFragment newInstance()
    {
        VoucherTypeFragment fragment = new VoucherTypeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_vouchertype_list,
                container, false);

        // The inflated layout's root is the RecyclerView itself, so this cast fails if the layout
        // gets a wrapper view.
        mRecyclerView = (RecyclerView) view;

        // mListener comes from onAttach, which runs before onCreateView.
        mAdapter = new VoucherTypeRVAdapter(new ArrayList<VoucherType>(),
                mListener);
        mRecyclerView.setAdapter(mAdapter);
        loadVoucherTypes();

        return view;
    }

    /**
     * No layout manager is set before the response arrives. Each response picks one and replaces
     * the items, so the view must already exist.
     */
    public void loadVoucherTypes()
    {
        Log.d(TAG, "loadVoucherTypes");
        Context context = getContext();
        VoucherDataSource.loadTypes().subscribe(new BaseApiObserver<InfiniteList<VoucherType>>(context)
        {
            @Override
            public void onNext(InfiniteList<VoucherType> vouchers)
            {
                // Few types are shown as a single column, more as a two-column grid
                if (vouchers.size() <= 3)
                {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                }
                else
                {
                    // With 3 types they stack in three rows; with 4 they fill two rows of two.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(context,
                            2));
                }

                mAdapter.setItems(vouchers);
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Hosts that don't implement OnVoucherTypeSelected fail here at attach time.
        if (context instanceof OnVoucherTypeSelected)
        {
            mListener = (OnVoucherTypeSelected) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnVoucherTypeSelected");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnVoucherTypeSelected
    {
        void onVoucherTypeSelection(VoucherType type);
    }
}
