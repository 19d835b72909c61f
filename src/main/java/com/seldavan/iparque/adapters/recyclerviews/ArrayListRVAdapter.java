/*
 * Shows each item of the inherited list as one text row, using the item's toString. A tap passes
 * the row's bound position to the inherited listener, if one is set.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;

public class ArrayListRVAdapter<T> extends SearchFragmentRVAdapter<T, ArrayListRVAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_array, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any item type works, because only toString is shown.
        holder.mLabel.setText(mItems.get(position).toString());

        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, so setting it after binding still takes
            // effect.
            if (mListener != null) {
                mListener.onAdapterItemClick(position);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabel = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
