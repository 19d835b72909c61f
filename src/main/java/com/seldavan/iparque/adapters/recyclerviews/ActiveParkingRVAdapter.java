/*
 * Binds a list of parkings to card rows that show state, elapsed or remaining time, the vehicle's
 * plate and color, and the street. The adapter owns an InfiniteList; when the comparator code is
 * not 0, reorder sorts it with STATE_COMPARATOR and redraws every row, and add and addAll call
 * reorder after reporting the insert. Each bind picks a time display by parking kind, then
 * ParkingViewHolder.setParkingState picks the icon, colors and state text from whether the parking
 * is close to its end, active or ended. Row taps go to an optional listener, except for client
 * parkings.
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
import com.seldavan.iparque.models.ParkingState;
import com.seldavan.iparque.models.PeriodParking;
import com.seldavan.iparque.models.StartStopParking;
import com.seldavan.iparque.models.Time;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.ocpsoft.prettytime.PrettyTime;

public class ActiveParkingRVAdapter extends RecyclerView.Adapter<ActiveParkingRVAdapter.ParkingViewHolder> {
    /**
     * Backing list, fixed at construction; getItemCount, getParking and isCompleted all read from
     * it.
     */
    private final InfiniteList<Parking> mParkings;
    /**
     * Any code other than 0 makes reorder sort with STATE_COMPARATOR, so this value is one way to
     * ask for it.
     */
    public static final int ORDER_BY_STATE = 1;
    /**
     * 0 keeps the order items were added in; reorder then does nothing.
     */
    private int mComparator = 0;
    private OnParkingClickListener mOnClickListener;
    private HashMap<Integer, Parking.OnDurationChangeListener> mParkingDurationListeners = new HashMap<>();

    public ActiveParkingRVAdapter() {
        this.mParkings = new InfiniteArrayList<>();
    }

    public ActiveParkingRVAdapter(InfiniteList<Parking> parkings) {
        this.mParkings = parkings;
    }

    /**
     * Starts with an empty list, so there is nothing to sort yet.
     */
    public ActiveParkingRVAdapter(int comparator) {
        this();
        this.mComparator = comparator;
    }

    /**
     * Unlike the other constructors, this one sorts the given list at once when the code is not 0.
     */
    public ActiveParkingRVAdapter(InfiniteList<Parking> parkings, int comparator) {
        this(parkings);
        this.mComparator = comparator;
        this.reorder();
    }

    /**
     * Sorts in place and calls notifyDataSetChanged, because a sort can move any item to any
     * position. With code 0 it returns before sorting or notifying.
     */
    public void reorder() {
        if (mComparator == 0)
            return;
        Collections.sort(this.mParkings, getComparator(this.mComparator));
        this.notifyDataSetChanged();
    }

    /**
     * The argument is not read, so every nonzero code gives the same state ordering.
     */
    private Comparator<? super Parking> getComparator(int comparator) {
        return STATE_COMPARATOR;
    }

    /**
     * The tap handler reads this field when the tap happens, so setting or clearing it also
     * affects rows that are already bound.
     */
    public void setViewHolderOnClickListener(OnParkingClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void unsetViewHolderClickListener() {
        this.mOnClickListener = null;
    }

    @Override
    public ParkingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_parking, parent, false);
        return new ParkingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ParkingViewHolder holder, final int position) {
        final Parking parking = mParkings.get(position);
        holder.setParkingState(parking.getState());
        holder.showMerchantIcon(parking.isClientParking());

        // Active start-stop parkings show elapsed time; a scheduled one that has not started (zero
        // duration) hides both labels. Both are shown first because holders are recycled.
        holder.mInfoLabel.setVisibility(View.VISIBLE);
        holder.mDuration.setVisibility(View.VISIBLE);
        // The checks run in order and the first match wins: active start-stop, then constant fee,
        // then active period, then any other parking, which shows its total duration.
        if (parking.is(StartStopParking.class) && parking.isActive()) {
            long duration = parking.getCurrentDuration();
            if (duration == 0 && parking.isScheduled()) {
                holder.mInfoLabel.setVisibility(View.GONE);
                holder.mDuration.setVisibility(View.GONE);
            } else {
                holder.mInfoLabel.setText(holder.itemView.getResources().getString(R.string.on_going));
                holder.mDuration.setVisibility(View.VISIBLE);
            }
            holder.displayTime(duration);
        } else if(parking.hasConstantFee()) {
            // The timer is cut down to whole days. For example, 2 days 5 hours gives 2 and shows a
            // day count, while 5 hours gives 0 and falls to the else branch, which shows the timer
            // in milliseconds.
            int days = (int) TimeUnit.MILLISECONDS.toDays(parking.getType().getTimerDuration());

            if (days > 0) {
                holder.mInfoLabel.setText(holder.itemView.getResources().getQuantityString(R.plurals.time_left, days));
                holder.mDuration.setText(String.format(holder.itemView.getResources().getQuantityString(R.plurals.day, days), days));
            } else {
                long remaining = parking.getType().getTimerDuration();
                holder.mInfoLabel.setText(holder.itemView.getResources().getQuantityString(R.plurals.time_left, (int) remaining));
                holder.displayTime(remaining);
            }

        } else if (parking.is(PeriodParking.class) && parking.isActive()) {
            // An active period parking shows its timer. A timer of zero on a scheduled parking
            // shows the scheduled label and hides the duration, but the text is still set.
            long remaining = parking.getType().getTimerDuration();
            if (remaining == 0 && parking.isScheduled()) {
                holder.mInfoLabel.setText(holder.itemView.getResources().getString(R.string.scheduled));
                holder.mDuration.setVisibility(View.GONE);
            } else {
                holder.mInfoLabel.setText(holder.itemView.getResources().getQuantityString(R.plurals.time_left, (int) remaining));
                holder.mDuration.setVisibility(View.VISIBLE);
            }
         holder.displayTime(remaining);
        } else {
         holder.displayTime(parking.getDuration());
        }

        // The default color is set first and then replaced by the vehicle's hex color if it has
        // one, so a reused holder does not keep the previous row's color.
        if (mParkings.get(position).getVehicle() != null) {
            holder.mLicensePlate.setText(parking.getVehicle().getLicensePlate());
            holder.mVehicleIcon.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.vehicle_default_color));
            if (mParkings.get(position).getVehicle().hasColor())
                holder.mVehicleIcon.setBackgroundColor(Color.parseColor(mParkings.get(position).getVehicle().getColor().getHex()));
        }

        // A missing street clears the label, so a reused holder does not show the previous row's
        // street.
        if (parking.getLocation().getStreet() != null)
            holder.mStreetName.setText(parking.getLocation().getStreet().getName());
        else
            holder.mStreetName.setText(null);

         //Load state
        holder.setParkingState(parking.getState());

        //Listeners
        holder.itemView.setOnClickListener(v -> {
            // Client parkings ignore taps. The position passed on is the one captured when this
            // row was bound.
            if (!parking.isClientParking() && mOnClickListener != null)
                mOnClickListener.onParkingSelected(position);
        });
    }

    /**
     * Checks run in this order and the first match wins: b choosing puts a after b, or level
     * with it when a is choosing too; either side neither active nor ended puts a first; two
     * active parkings sort by ascending timer duration; active comes before ended; two ended
     * parkings put the latest ending date first.
     */
    public static final Comparator<Parking> STATE_COMPARATOR = (a, b) -> {
        if (b.isChoosing())
            return a.isChoosing() ? 0 : 1;

        if (!(b.isActive() || b.isEnded()) || !(a.isActive() || a.isEnded()))
            return -1;

        if (b.isActive() && a.isActive())
            return ((Long) a.getType().getTimerDuration()).compareTo(b.getType().getTimerDuration());

        if (b.isActive())
            return 1;

        if (a.isActive())
            return -1;

        // b is compared to a, which reverses the order. For example, a ends at 10:00 and b at
        // 12:00 gives a positive result, so b, the later one, comes first.
        return b.getEndingDate().compareTo(a.getEndingDate());
    };

    @Override
    public void onViewAttachedToWindow(ParkingViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ParkingViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    private void removeDurationListener(int position) {
        mParkingDurationListeners.remove(position);
    }

    private Parking.OnDurationChangeListener getDurationListener(ParkingViewHolder holder, final int adapterPosition) {
        removeDurationListener(adapterPosition);

        mParkingDurationListeners.put(adapterPosition, new Parking.OnDurationChangeListener() {
            @Override
            public void onParkingCurrentDurationChange(long duration) {
                Time time = Time.fromMilliseconds(mParkings.get(adapterPosition).getType().getTimerDuration());
                holder.mDuration.setText(time.prettyTime(holder.itemView.getResources()));
            }

            @Override
            public void onParkingDurationChange(long duration) {
                Time time = Time.fromMilliseconds(duration);
                holder.mDuration.setText(time.prettyTime(holder.itemView.getResources()));
            }

            @Override
            public void onParkingEndDateChange(DateTime endDate) {

            }
        });

        return mParkingDurationListeners.get(adapterPosition);
    }

    @Override
    public int getItemCount() {
        return mParkings.size();
    }

    /**
     * Bounds check against the current size. With 3 items, 0 to 2 return true, while -1 and 3
     * return false.
     */
    public boolean hasPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    public void clear() {
        // The size is read before clearing so the remove notice covers every old row. An empty
        // list sends a range of 0.
        int size = this.mParkings.size();
        this.mParkings.clear();
        this.notifyItemRangeRemoved(0, size);
    }

    private void clearListeners() {
        if (mParkingDurationListeners.isEmpty())
            return;

        for (Map.Entry<Integer, Parking.OnDurationChangeListener> entry : mParkingDurationListeners.entrySet()) {
            mParkings.get(entry.getKey()).detachDurationChangeListener(entry.getValue());
        }

        mParkingDurationListeners.clear();
    }

    public void add(Parking parking) {
        // The insert is reported at the old end, then reorder may move it and redraw every row.
        mParkings.add(parking);
        notifyItemInserted(mParkings.size() - 1);
        reorder();
    }

    public void addAll(InfiniteList<Parking> parkings) {
        // New rows start at the old size. For example, 4 existing plus 3 new report an insert at
        // positions 4 to 6.
        int size = mParkings.size();

        this.mParkings.addAll(parkings);
        notifyItemRangeInserted(size, parkings.size());
        reorder();
    }

    public void addAll(InfiniteList<Parking> parkings, int comparator) {
        // The code is stored before adding so the reorder inside addAll uses it. Passing 0 leaves
        // the new items in the order they were appended.
        this.mComparator = comparator;
        addAll(parkings);
    }

    public Parking getParking(int position) {
        return mParkings.get(position);
    }

    public boolean isCompleted() {
        return mParkings.isComplete();
    }

    /**
     * Looks up each child view once per inflated row, so binds only set values.
     */
    public static class ParkingViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mCard;
        TextView mInfoLabel;

        TextView mLicensePlate;
        TextView mStreetName;
        TextView mState;
        TextView mDuration;
        ImageView mStateIcon;
        VehicleCircleView mVehicleIcon;
        ImageView mMerchantIcon;

        public ParkingViewHolder(View itemView) {
            super(itemView);
            mCard = (ConstraintLayout) itemView.findViewById(R.id.cv_parking);
            mInfoLabel = (TextView) itemView.findViewById(R.id.lb_info);

            mLicensePlate = (TextView) itemView.findViewById(R.id.parking_license_plate);
            mStreetName = (TextView) itemView.findViewById(R.id.parking_street);
            mState = (TextView) itemView.findViewById(R.id.parking_state);
            mDuration = (TextView) itemView.findViewById(R.id.parking_duration);
            mStateIcon = (ImageView) itemView.findViewById(R.id.parking_state_icon);
            mVehicleIcon = (VehicleCircleView) itemView.findViewById(R.id.vehicle_color_icon);
            mMerchantIcon = (ImageView) itemView.findViewById(R.id.merchant_icon);
        }

        /**
         * The duration color and card background are reset first because holders are reused. The
         * status description is written only for parkings that are neither active nor ended. After
         * that, the first match of close to end, active or ended sets the icon, color and state
         * text.
         */
        public void setParkingState(ParkingState state) {
            Parking parking = state.getParking();

            mDuration.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));

            mCard.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));

            if (!parking.isEnded() && !parking.isActive())
                mState.setText(state.getDescription(itemView.getResources()));

            if (parking.isCloseToEnd()) {
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_history_black_24dp));
                int color = ContextCompat.getColor(itemView.getContext(), R.color.red);
                mDuration.setTextColor(color);
                // Only a period parking comes close to its end, so it is valid until its end.
                mState.setText(String.format(itemView.getResources().getString(R.string.valid_until),
                        parking.getEndingDateFormatted(parking.getParkingZoneTimeProvider().now())));
            } else if (parking.isActive()){
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_schedule_black_24dp));
                int color = ContextCompat.getColor(itemView.getContext(), R.color.green);

                DateTime now = parking.getParkingZoneTimeProvider().now();
                mDuration.setTextColor(color);
                // A scheduled parking shows its start time, an active start-stop parking shows
                // fixed open-ended text, and any other active parking shows its end time. Both
                // times are formatted against the parking zone's clock.
                String stateText = parking.isScheduled()
                        ? String.format(itemView.getResources().getString(R.string.scheduled_to), parking.getStartingDateFormatted(now))
                        : parking.is(StartStopParking.class)
                            ? itemView.getResources().getString(R.string.valid_until_stop_parking)
                            : String.format(itemView.getResources().getString(R.string.valid_until), parking.getEndingDateFormatted(now));
                mState.setText(stateText);
            } else if (parking.isEnded()) {
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_event_black_24dp));
                mCard.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_lighter));
                // PrettyTime is anchored at the zone's current time, so the ending date reads as a
                // relative phrase, measured on the zone's clock rather than the device's.
                PrettyTime p = new PrettyTime(state.getParking().getParkingZoneTimeProvider().now().toDate());
                mState.setText(p.format(parking.getEndingDate().toDate()));
            }
        }

        public void displayTime(long ms) {
            mDuration.setText(pretty(ms));
        }

        /**
         * Seconds are included, so short durations still show a changing value.
         */
        public String pretty(long ms) {
            Time time = Time.fromMilliseconds(ms);
            time.setIncludeSeconds(true);
            return time.pretty(itemView.getResources());
        }

        public void showMerchantIcon(boolean show) {
            // Hidden with GONE, so the icon takes no room in the layout when it is not shown.
            if (show)
                mMerchantIcon.setVisibility(View.VISIBLE);
            else
                mMerchantIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the adapter position the row had when it was bound.
     */
    public interface OnParkingClickListener {
        void onParkingSelected(int position);
    }
}
