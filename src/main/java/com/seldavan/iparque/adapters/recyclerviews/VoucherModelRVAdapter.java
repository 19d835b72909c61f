/*
 * Shows voucher models as cards whose value, unit, title, description and background colour come
 * from each model, and passes a tapped model to the fragment's selection listener. The value is
 * formatted by type id: id 1 as an amount with at most two decimals and a comma separator,
 * followed by a currency sign, and id 2 as whole minutes. setItems refills the list given to the
 * constructor in place and rebinds every row.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.fragments.VoucherModelFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VoucherModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link VoucherModel}
 */
public class VoucherModelRVAdapter extends RecyclerView.Adapter<VoucherModelRVAdapter.ViewHolder> {

    private List<VoucherModel> mValues;
    private VoucherModelFragment.OnVoucherModelSelect mListener;
    private Context mContext;

    /**
     * Pattern #.## prints at most two decimals and drops trailing zeros, so 2.5 keeps one decimal
     * and 10 gets none.
     */
    private DecimalFormat mCashFormat;

    public class ViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final TextView mValueView;
        final TextView mUnitView;
        final TextView mTitleView;
        final TextView mDescriptionView;
        final float mUnitTextSize;

        final GradientDrawable mBackground;

        VoucherModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mValueView = view.findViewById(R.id.tv_value);
            mUnitView = view.findViewById(R.id.tv_unit);
            mTitleView = view.findViewById(R.id.tv_title);
            mDescriptionView = view.findViewById(R.id.tv_description);
            // The unit size from the layout, in pixels, is kept so a cash row can restore it after
            // the same holder showed a minutes row at 14sp.
            mUnitTextSize = mUnitView.getTextSize();
            mBackground = (GradientDrawable) view.getBackground();
        }
    }

    public VoucherModelRVAdapter(Context c, List<VoucherModel> items, VoucherModelFragment.OnVoucherModelSelect listener) {
        mValues = items;
        mListener = listener;
        mContext = c;
        mCashFormat = new DecimalFormat("#.##");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vouchermodel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VoucherModel vm = mValues.get(position);
        holder.mItem = vm;

        // Ids other than 1 and 2 set neither the value text nor the unit text.
        switch (vm.getTypeId()) {
            case 1:
                holder.mValueView.setText(formatCashValue(vm.getValue()));
                holder.mUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.mUnitTextSize);
                holder.mUnitView.setText("\u20ac");
                break;
            case 2:
                holder.mValueView.setText(formatTimeValue(vm.getValue()));
                holder.mUnitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.mUnitView.setText(" min");
        }

        holder.mTitleView.setText(vm.getName());
        holder.mDescriptionView.setText(vm.getDescription());
        holder.mBackground.setColor(vm.getColorValue());

        // The listener reads holder.mItem at click time, so it reports the model the holder is
        // bound to when tapped.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the listener that an item has been selected.
                mListener.onVoucherModelSelection(holder.mItem);
            }
        });
    }

    /**
     * String.valueOf writes a float with a dot, so cutting at the dot drops the fraction: 45.0
     * gives 45 and 12.9 gives 12.
     */
    private String formatTimeValue(float val) {
        String value = String.valueOf(val);
        return value.substring(0, value.indexOf('.'));
    }

    /**
     * A dot produced by the format becomes a comma, so 2.5 is shown as 2,5.
     */
    private String formatCashValue(float val) {
        String value = mCashFormat.format(val);
        return value.replace('.', ',');
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Clears and refills the same list the constructor received, copying only the elements, then
     * redraws every row.
     */
    public void setItems(InfiniteList<VoucherModel> iVoucherModels) {
        mValues.clear();
        for (VoucherModel vc : iVoucherModels) {
            mValues.add(vc);
        }
        notifyDataSetChanged();
    }
}
