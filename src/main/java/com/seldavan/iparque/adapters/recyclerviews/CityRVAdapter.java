/*
 * Lists cities by name. For a city whose hasExcessiveOffset check against the given DateTime is
 * true, the row also shows the city's current time without seconds. A tap passes the row's bound
 * position to the inherited listener, if one is set.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.Time;

import org.joda.time.DateTime;

public class CityRVAdapter extends SearchFragmentRVAdapter<City, CityRVAdapter.ViewHolder> {
    private static final String TAG = "VehicleRVAdapter";

    /**
     * Set once when the adapter is built; every bind compares each city against this same value.
     */
    private final DateTime mTimeProvider;

    public CityRVAdapter(DateTime timeProvider) {
        this.mTimeProvider = timeProvider;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        City city = mItems.get(position);
        String name = city.getName();
        holder.mName.setText(name);

        // For a city that passes the check, city.now() is turned into a Time and shown. Otherwise
        // the time is hidden with INVISIBLE, which keeps its space in the layout, so rows keep the
        // same height.
        if (city.hasExcessiveOffset(mTimeProvider)) {
            Time timeRemaining = Time.fromDateTime(city.now());
            timeRemaining.setIncludeSeconds(false);

            holder.mTimeWrapper.setVisibility(View.VISIBLE);
            holder.mCurrentTime.setText(timeRemaining.prettyTime());
        } else {
            holder.mTimeWrapper.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, so setting it after binding still takes
            // effect.
            if (mListener != null) {
                mListener.onAdapterItemClick(position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mCurrentTime;
        LinearLayout mTimeWrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_city_name);
            mCurrentTime = (TextView) itemView.findViewById(R.id.tv_city_time);
            mTimeWrapper = (LinearLayout) itemView.findViewById(R.id.ll_city_time);
        }
    }
}
