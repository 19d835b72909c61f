/*
 * Shows parkings as rows with vehicle plate and color, street, a relative ending time, and either
 * a duration or a canceled label, and can keep the list sorted. Rows are stored in an
 * InfiniteList. add, addAll and clear change that list and send matching insert or remove notices.
 * After that, reorder sorts the whole list with STATE_COMPARATOR when a non-zero ordering is set
 * and rebinds everything. Taps on non-client rows go by position to an optional listener.
 * mIsComplete is a flag that callers set with setComplete and that only clear resets.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.VehicleCircleView;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.Time;

import java.util.Collections;
import java.util.Comparator;

import org.ocpsoft.prettytime.PrettyTime;

public class InactiveParkingRVAdapter extends RecyclerView.Adapter<InactiveParkingRVAdapter.ParkingViewHolder> {

    /**
     * Value for the comparator argument; any non-zero value selects the state ordering, since
     * getComparator ignores its argument.
     */
    public static final int ORDER_BY_STATE = 0b001;

    private final InfiniteList<Parking> mParkings;
    private OnParkingClickListener mOnClickListener;

    /**
     * Zero means rows keep insertion order and reorder does nothing.
     */
    private int mComparator = 0;
    private boolean mIsComplete;

    public interface OnParkingClickListener {
        void onParkingSelected(int position);
    }

    public InactiveParkingRVAdapter() {
        mParkings = new InfiniteArrayList<>();
    }

    public InactiveParkingRVAdapter(InfiniteList<Parking> parkings) {
        mParkings = parkings;
    }

    /**
     * No reorder here, because the list starts empty.
     */
    public InactiveParkingRVAdapter(int comparator) {
        this();
        mComparator = comparator;
    }

    /**
     * Sorts the supplied list in place right away, so the caller's list is reordered too, since
     * the adapter keeps that same list.
     */
    public InactiveParkingRVAdapter(InfiniteList<Parking> parkings, int comparator) {
        this(parkings);
        mComparator = comparator;
        reorder();
    }

    /**
     * Sorts the whole list in place, then rebinds every row, because any item may have moved.
     */
    public void reorder() {
        if (mComparator != 0) {
            Collections.sort(mParkings, getComparator(mComparator));
            notifyDataSetChanged();
        }
    }

    private Comparator<? super Parking> getComparator(int comparator) {
        return STATE_COMPARATOR;
    }

    public void setViewHolderOnClickListener(OnParkingClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void unsetViewHolderClickListener() {
        this.mOnClickListener = null;
    }

    @Override
    public ParkingViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_parking, parent, false);

        return new ParkingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ParkingViewHolder holder, final int position) {
        Parking parking = mParkings.get(position);
        // A null entry leaves the holder's views as they were.
        if (parking == null) {
            return;
        }

        // Client parkings show the merchant icon and ignore taps, as the click listener below
        // checks.
        holder.showMerchantIcon(parking.isClientParking());

        if (parking.isCanceled()) {
            holder.mInfoLabel.setVisibility(View.VISIBLE);
            holder.mInfoLabel.setText(R.string.canceled);
            holder.mDuration.setVisibility(View.GONE);
        } else {
            holder.mInfoLabel.setVisibility(View.GONE);
            holder.mDuration.setVisibility(View.VISIBLE);
            holder.displayTime(parking.getDuration());
        }

        if (mParkings.get(position).getVehicle() != null) {
            holder.mLicensePlate.setText(parking.getVehicle().getLicensePlate());

            // The default color is set first so a recycled holder does not keep the previous
            // vehicle's color. A hex string that Color.parseColor cannot read makes it throw
            // IllegalArgumentException.
            holder.mVehicleIcon.setBackgroundColor(
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.vehicle_default_color)
            );

            if (mParkings.get(position).getVehicle().hasColor()) {
                holder.mVehicleIcon.setBackgroundColor(
                        Color.parseColor(mParkings.get(position).getVehicle().getColor().getHex()));
            }
        }

        if (parking.getLocation().getStreet() != null) {
            holder.mStreetName.setText(parking.getLocation().getStreet().getName());
        } else {
            holder.mStreetName.setText(null);
        }

        // The relative text is measured against the parking zone's clock rather than the device
        // clock. For example, an ending 2 hours before that zone's now reads like "2 hours ago".
        if (parking.getEndingDate() != null) {
            PrettyTime p = new PrettyTime(parking.getParkingZoneTimeProvider().now().toDate());
            holder.mState.setText(p.format(parking.getEndingDate().toDate()));
        } else {
            holder.mState.setText(null);
        }

        // The lambda captures the position at bind time, and that is the value the listener
        // receives.
        holder.itemView.setOnClickListener(view -> {
            if (!parking.isClientParking() && mOnClickListener != null) {
                mOnClickListener.onParkingSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mParkings.size();
    }

    public boolean hasPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * The removal notice uses the size taken before clearing; clearing also resets the flag set by
     * setComplete.
     */
    public void clear() {
        int previousSize = mParkings.size();
        mParkings.clear();
        notifyItemRangeRemoved(0, previousSize);
        mIsComplete = false;
    }

    /**
     * The insert is announced at the end of the list. When an ordering is set, reorder may then
     * move the item and rebind the whole list.
     */
    public void add(Parking parking) {
        mParkings.add(parking);
        notifyItemInserted(mParkings.size() - 1);
        reorder();
    }

    public void addAll(InfiniteList<Parking> parkings) {
        int oldItemCount = mParkings.size();
        mParkings.addAll(parkings);
        notifyItemRangeInserted(oldItemCount, parkings.size());
        reorder();
    }

    /**
     * Sets the ordering before appending, so the appended items are sorted with it; the parameter
     * shadows the field's name.
     */
    public void addAll(InfiniteList<Parking> parkings, int mComparator) {
        this.mComparator = mComparator;
        addAll(parkings);
    }

    public Parking getParking(int position) {
        return mParkings.get(position);
    }

    public boolean isCompleted() {
        return mIsComplete;
    }

    public void setComplete() {
        mIsComplete = true;
    }

    /**
     * Static, so it holds only its own row's views and reaches resources through itemView.
     */
    public static class ParkingViewHolder extends RecyclerView.ViewHolder {
        //State icon
        ImageView mStateIcon;
        //Parking vehicle icon
        VehicleCircleView mVehicleIcon;
        ConstraintLayout mCard;
        TextView mInfoLabel;
        TextView mLicensePlate;
        TextView mStreetName;
        TextView mState;
        TextView mDuration;
        ImageView mMerchantIcon;

        public ParkingViewHolder(View itemView) {
            super(itemView);
            mCard = itemView.findViewById(R.id.cv_parking);
            mInfoLabel = itemView.findViewById(R.id.lb_info);
            mLicensePlate = itemView.findViewById(R.id.parking_license_plate);
            mStreetName = itemView.findViewById(R.id.parking_street);
            mState = itemView.findViewById(R.id.parking_state);
            mDuration = itemView.findViewById(R.id.parking_duration);
            mStateIcon = itemView.findViewById(R.id.parking_state_icon);
            mVehicleIcon = itemView.findViewById(R.id.vehicle_color_icon);
            mMerchantIcon = itemView.findViewById(R.id.merchant_icon);
        }

        /**
         * Displays the time in the UI giving it a pretty format.
         * @param milliseconds The amount of milliseconds.
         */
        public void displayTime(long milliseconds) {
            String duration = pretty(milliseconds);
            mDuration.setText(duration);
        }

        /**
         * Returns the pretty format of the given time.
         * @param milliseconds The amount of milliseconds.
         * @return The pretty format of one instance of the Time class.
         */
        public String pretty(long milliseconds) {
            // Seconds are turned on before formatting, and the words come from the row's
            // resources.
            Time time = Time.fromMilliseconds(milliseconds);
            time.setIncludeSeconds(true);
            return time.pretty(itemView.getResources());
        }

        /**
         * GONE also removes the icon's space from the layout.
         */
        public void showMerchantIcon(boolean show) {
            if (show) {
                mMerchantIcon.setVisibility(View.VISIBLE);
            } else {
                mMerchantIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Worked cases: two active parkings with timer durations 30 and 60 compare as -1, so the 30
     * one comes first. An active parking against an ended one puts the active one first. Two ended
     * parkings compare o2's ending date with o1's, so the one that ended later sorts earlier.
     */
    public static final Comparator<Parking> STATE_COMPARATOR = (Parking o1, Parking o2) -> {

        // Parking the vehicle will always be at the top. Two such parkings are level.
        if (o2.isChoosing()) {
            return o1.isChoosing() ? 0 : 1;
        }

        // Parkings that are neither active nor ended go before the others.
        if (((!o2.isActive() && !o2.isEnded()) || (!o1.isActive() && !o1.isEnded()))) {
            return -1;
        }

        // Active parkings are sorted by timer duration, from smaller to bigger.
        if (o2.isActive() && o1.isActive()) {
            return Long.valueOf(o1.getType().getTimerDuration()).compareTo(o2.getType().getTimerDuration());
        }

        // Active parkings come before ended ones.
        if (o2.isActive()) {
            return 1;
        }

        if (o1.isActive()) {
            return -1;
        }

        // Both parkings are ENDED and must be sorted by the newer endings.
        return o2.getEndingDate().compareTo(o1.getEndingDate());
    };
}
