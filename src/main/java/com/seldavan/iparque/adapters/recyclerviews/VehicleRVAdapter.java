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
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Vehicle;

import java.util.Comparator;

/**
 * Vehicle list kept in the order of an optional comparator, with sold vehicles drawn from their
 * own layout.
 */
public class VehicleRVAdapter extends SearchFragmentRVAdapter<Vehicle, VehicleRVAdapter.ViewHolder> {

    /** The log tag */
    private static final String TAG = VehicleRVAdapter.class.getSimpleName();

    /**
     * ViewHolder that keep the elements on a ViewGroup;
     * so that, any selection in the hierarchy can be associated to a parent
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        VehicleCircleView mIcon;
        TextView mLicensePlate;
        TextView mName;
        LinearLayout mWrapper;

        public ViewHolder(View view) {
            super(view);
            mLicensePlate = (TextView) view.findViewById(R.id.vehicle_license_plate);
            mName = (TextView) view.findViewById(R.id.vehicle_name);
            mIcon = (VehicleCircleView) view.findViewById(R.id.vehicle_color_icon);
            mWrapper = (LinearLayout) view.findViewById(R.id.vehicle_wrapper);
        }
    }

    /** Type used to identifies the vehicle that are sold by the user */
    private static final int TYPE_SOLD = 1;

    /** The body of the comparator thar will be used to sort */
    private final Comparator<Vehicle> mComparable;

    /**
     * Create a new adapter that sorts its items with the given comparator
     */
    public VehicleRVAdapter(Comparator<Vehicle> comparable) {
        // A null comparator keeps insertion order.
        this.mComparable = comparable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(Vehicle item) {
        // The base add appends the item and reports it at the last position. The sort then moves
        // it into place, and every row is bound again.
        super.add(item);
        if (mComparable != null)
            sort(mComparable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAll(InfiniteList<Vehicle> items) {
        // Same order as add: append and notify first, then sort the whole list and bind it again.
        super.addAll(items);
        if (mComparable != null)
            sort(mComparable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than TYPE_SOLD uses the regular layout. Both layouts share one
        // ViewHolder, so both need the ids it looks up.
        switch (viewType) {
            case TYPE_SOLD:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vehicle_sold, parent, false);
                break;
            default:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vehicle, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Sold is checked per position, so the view type follows the item after sorting.
        if (mItems.get(position).isSold()) {
            return TYPE_SOLD;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Vehicle vehicle = mItems.get(position);

        String name = vehicle.getName();
        // The visibility is set in both branches because holders are recycled.
        if (name != null) {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mName.setText(vehicle.getName());
        } else {
            holder.mName.setVisibility(View.GONE);
        }
        holder.mLicensePlate.setText(vehicle.getLicensePlate());

        // The default colour comes first so a recycled holder does not keep the previous vehicle's
        // colour.
        holder.mIcon.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.getContext(), R.color.vehicle_default_color));
        if (vehicle.hasColor()) {
            holder.mIcon.setBackgroundColor(Color.parseColor(vehicle.getColor().getHex()));
        }

        // The click reports the holder's current position, which stays right when rows move.
        holder.itemView.setOnClickListener((View view) -> {
            if (mListener != null)
            {
                mListener.onAdapterItemClick(holder.getAdapterPosition());
            }
        });

        // The verified state is set on every bind so recycled icons do not keep the previous
        // vehicle's mark.
        holder.mIcon.setVerified(vehicle.isVerified());
    }
}
