/*
 * Shows vehicles with their active parkings in a list, reusing the search adapter's item storage,
 * filtering and click listener. An optional predicate given at construction screens items on the
 * way in. add drops any item the predicate rejects. addAll passes the batch through the static
 * filter before the base class appends it and reports the inserted range. Binding reads each row's
 * vehicle, colour and parkings from mItems, and a click hands the row position to the listener
 * kept by the base class.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.VehicleCircleView;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VehicleParkings;

public class VehicleParkingsRVAdapter extends SearchFragmentRVAdapter<VehicleParkings,
        VehicleParkingsRVAdapter.ViewHolder> {

    /** The log tag */
    private static final String TAG = VehicleParkingsRVAdapter.class.getSimpleName();

    /**
     * ViewHolder that keep the elements on a ViewGroup;
     * so that, any selection in the hierarchy can be associated to a parent
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        VehicleCircleView mIcon;
        TextView mLicensePlate;
        TextView mName;
        LinearLayout mInfoActiveBox;
        TextView mInfoTextView;

        public ViewHolder(View view) {
            super(view);
            mLicensePlate = (TextView) view.findViewById(R.id.vehicle_license_plate);
            mName = (TextView) view.findViewById(R.id.vehicle_name);
            mIcon = (VehicleCircleView) view.findViewById(R.id.vehicle_color_icon);
            mInfoActiveBox = (LinearLayout) view.findViewById(R.id.ll_info_active);
            mInfoTextView = (TextView) view.findViewById(R.id.tv_info_active);
        }
    }

    /** The predicate to check if the elemtn can be added */
    private final IPredicate<VehicleParkings> mPredicate;

    /**
     * Create a new adapter with a predicate
     * @param predicate the predicada that will be invoked when an element will be added
     */
    public VehicleParkingsRVAdapter(IPredicate<VehicleParkings> predicate) {
        this.mItems = new InfiniteArrayList<>();
        this.mPredicate = predicate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAll(InfiniteList<VehicleParkings> items) {
        // Filtering first makes the range the base class reports match the items really added. The
        // filtered copy keeps the incoming list's complete flag.
        super.addAll((mPredicate != null) ? SearchFragmentRVAdapter.filter(items, mPredicate) : items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(VehicleParkings item) {
        // With no predicate every item is accepted; a rejected item is dropped with no change
        // notification.
        if (mPredicate == null || mPredicate.apply(item)) {
            super.add(item);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_vehicle_parkings, parent, false);
        return new ViewHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so visibility is set in both branches; a null name hides the view
        // instead of leaving the previous row's name showing.
        String name = mItems.get(position).getVehicle().getName();
        if (name != null) {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mName.setText(name);
        } else {
            holder.mName.setVisibility(View.GONE);
        }
        holder.mLicensePlate.setText(mItems.get(position).getVehicle().getLicensePlate());

        // The default colour is set before the vehicle's own, so a recycled icon never keeps the
        // previous row's colour.
        holder.mIcon.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.getContext(), R.color.vehicle_default_color));
        if (mItems.get(position).getVehicle().hasColor()) {
            holder.mIcon.setBackgroundColor(
                    Color.parseColor(mItems.get(position).getVehicle().getColor().getHex()));
        }

        if (mItems.get(position).getParkings() != null &&
                mItems.get(position).getParkings().size() > 0) {
            int n_parkings = mItems.get(position).getParkings().size();
            // n_parkings is passed twice: once to pick the plural form and once as the format
            // argument, so 3 parkings select the form for 3 and put 3 into its text.
            String text = holder.itemView.getResources().getQuantityString(
                    R.plurals.there_is_active_parkings, n_parkings, n_parkings);
            holder.mInfoActiveBox.setVisibility(View.VISIBLE);
            holder.mInfoTextView.setText(text);
        } else {
            holder.mInfoActiveBox.setVisibility(View.GONE);
        }

        // The lambda captures the position given to this bind; each bind replaces the row's
        // previous listener.
        holder.itemView.setOnClickListener((View view) -> {
            if (mListener != null) {
                mListener.onAdapterItemClick(position);
            }
        });
    }

}
