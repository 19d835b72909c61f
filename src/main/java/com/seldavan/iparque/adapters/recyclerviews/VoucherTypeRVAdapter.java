/*
 * Shows voucher types as rows with an icon and a name, and passes a tapped type to the fragment's
 * selection listener. Each row's icon is chosen from the type's id. setItems refills the list
 * given to the constructor in place before redrawing every row.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.fragments.VoucherTypeFragment;
import com.seldavan.iparque.models.VoucherType;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link VoucherType}
 */
public class VoucherTypeRVAdapter extends RecyclerView.Adapter<VoucherTypeRVAdapter.ViewHolder> {

    private final List<VoucherType> mValues;
    private final VoucherTypeFragment.OnVoucherTypeSelected mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final ImageView mIcon;
        final TextView mDescription;
        VoucherType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = view.findViewById(R.id.iv_vt_icon);
            mDescription = view.findViewById(R.id.tv_description);
        }

        /**
         * Id 1 maps to ic_circle_cash_voucher, 2 to ic_circle_vehicle, and any other id to
         * ic_circle_voucher, so an unknown type still gets an icon.
         */
        public int getIconResourceOf(VoucherType vt) {
            switch (vt.getId()) {
                case 1:
                    return R.drawable.ic_circle_cash_voucher;
                case 2:
                    return R.drawable.ic_circle_vehicle;
                default:
                    return R.drawable.ic_circle_voucher;
            }
        }
    }

    public VoucherTypeRVAdapter(List<VoucherType> items, VoucherTypeFragment.OnVoucherTypeSelected listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vouchertype, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VoucherType vt = mValues.get(position);
        holder.mItem = vt;
        holder.mIcon.setImageResource(holder.getIconResourceOf(vt));
        holder.mDescription.setText(vt.getName());

        // Reading holder.mItem at click time reports the type the holder shows when tapped, since
        // recycled holders are bound again.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the listener that an item has been selected.
                mListener.onVoucherTypeSelection(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * mValues is final, so the list is cleared and refilled rather than replaced; this changes the
     * list the caller passed to the constructor.
     */
    public void setItems(List<VoucherType> vts) {
        mValues.clear();
        for (VoucherType vt : vts) {
            mValues.add(vt);
        }
        notifyDataSetChanged();
    }
}
