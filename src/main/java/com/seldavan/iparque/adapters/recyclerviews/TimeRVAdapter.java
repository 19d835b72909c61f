package com.seldavan.iparque.adapters.recyclerviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.MiddleRecyclerView;
import com.seldavan.iparque.components.TimeView;
import com.seldavan.iparque.fragments.DurationFragment;
import com.seldavan.iparque.models.Time;

import java.util.List;

/**
 * Manages the GridView, which is represented with a RecyclerView element
 * inside the duration fragment
 */

public class TimeRVAdapter extends RecyclerView.Adapter<TimeRVAdapter.TimeViewHolder>
        implements DurationFragment.OnMaxChoosingTimeListener {

    /** Type view in case that it is represents the cancel button */
    private static final int TYPE_CANCEL = 0;

    /** Type view in case that it is represents a time view */
    private static final int TYPE_TIME = 1;

    /** Size of the cancel text */
    private final float CANCEL_TEXT_SIZE = 50;

    /** Size of the time text */
    private final float TIME_TEXT_SIZE = 85;

    /**
     * ViewHolder that encapsulated the time or cancel view
     */
    public static class TimeViewHolder extends MiddleRecyclerView.ViewHolder {
        public TimeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Set of the times that are represented in the recycler */
    private List<Time> mTimes;

    /** Describes the max time that a user can choose */
    private long mMaxChoosingTime = -1;

    /** Defines if the first element will be cancel or not */
    private boolean mCancel = false;

    /** The text of the cancel button, used when mCancel is set to true */
    private String mCancelText;

    /**
     * Creates a new Adapter with the items passed as parameter
     * @param times The times to use
     */
    public TimeRVAdapter(List<Time> times) {
        this.mTimes = times;
    }

    /**
     * Creates a new Adapter with the items passed as parameter
     * @param times The times to use
     * @param max The max time that user can choose
     */
    public TimeRVAdapter(List<Time> times, long max) {
        this(times);
        this.mMaxChoosingTime = max;
    }

    /**
     * The second argument is the view type returned by getItemViewType, not a position.
     */
    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view;
        switch (position) {
            // The cancel row returns its own holder directly. Its text is fixed at creation from
            // mCancelText.
            case TYPE_CANCEL:
                TextView c =  new TextView(viewGroup.getContext());
                c.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.colorPrimary));
                // TextView.setTextSize(float) takes scaled pixels, so this size follows the user's
                // font scale.
                c.setTextSize(CANCEL_TEXT_SIZE);
                c.setText(mCancelText);
                return new TimeRVAdapter.TimeViewHolder(c);
            case TYPE_TIME:
            default:
                TimeView timeView = new TimeView(viewGroup.getContext(), null);
                timeView.setTextSize(TIME_TEXT_SIZE);
                timeView.setShowAbbreviations(false);
                view = timeView;
        }
        return new TimeViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The cancel row exists only at position 0, and only while mCancel is true.
        if (mCancel && position == 0) {
            return TYPE_CANCEL;
        }
        return TYPE_TIME;
    }


    @Override
    public void onBindViewHolder(TimeViewHolder vh, int position) {
        // The cancel row has nothing to bind, because its text was set when it was created.
        if (mCancel && position == 0) {
            return;
        }

        // -1 means no limit. The limit is compared with total minutes: with max 60, a 90-minute
        // entry turns red and a 60-minute one does not. The colour is set in both branches so
        // recycled holders do not stay red.
        if (mMaxChoosingTime != -1 && mTimes.get(position).getTotalMinutes() > mMaxChoosingTime) {
            ((TimeView) vh.itemView).setTextColor(ContextCompat.getColor(vh.itemView.getContext(), R.color.red));
        } else {
            ((TimeView) vh.itemView).setTextColor(ContextCompat.getColor(vh.itemView.getContext(), R.color.colorPrimary));
        }

        ((TimeView) vh.itemView).setTime(mTimes.get(position).getTotalSeconds());
    }

    @Override
    public int getItemCount() {
        return mTimes.size();
    }

    /**
     * Adds the max choosing time
     * @param max the new max choosing time
     */
    public void setMaxChoosingTime(long max) {
        // Every row is rebound only when the limit actually changes.
        if (this.mMaxChoosingTime != max) {
            this.mMaxChoosingTime = max;
            notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMaxChoosingTimeChange(long time) {
        setMaxChoosingTime(time);
    }

    /**
     * Add or remove the cancel button
     * @param cancel the new value
     */
    public void setCancel(boolean cancel) {
        // No notification is sent, so the change appears on the next bind.
        this.mCancel = cancel;
    }

    /**
     * Set the (@code CancelText) only when (@code mCancel) is true
     * @param cancelText The new cancel text
     */
    public void setCancelText(String cancelText) {
        // Holders already created keep the old text, because the text is applied in
        // onCreateViewHolder.
        mCancelText = cancelText;
    }

    public void addAll(List<Time> times) {
        // mTimes is the list given to the constructor, so the caller's list changes too.
        mTimes.addAll(times);
        notifyDataSetChanged();
    }

    public void clear() {
        mTimes.clear();
        notifyDataSetChanged();
    }
}
