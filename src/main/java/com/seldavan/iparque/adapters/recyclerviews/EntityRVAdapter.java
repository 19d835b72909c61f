/*
 * Binds a list of driver entities to rows that show name, description, balance, logo and an
 * optional distance, and can re-sort the rows by distance from a location. The items live in
 * mItems of the parent adapter. calculateDistances fills mEntityDistances asynchronously, sorts
 * mItems in place and rebinds every row, and onBindViewHolder reads both. Passing a null location
 * clears the distances, so every row hides its distance view again.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.database.pojos.SortedEntities;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.models.DriverEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.DecimalFormat;
import java.util.Collections;

public class EntityRVAdapter extends ObservableRecyclerViewAdapter<DriverEntity, EntityRVAdapter.EntityViewHolder> {

    /**
     * Context handed to the observer that receives the distance results.
     */
    Context mContext;

    /**
     * Distances keyed by entity id. While this is empty, the distance view is cleared and hidden
     * when binding.
     */
    SparseArray<Double> mEntityDistances;

    public EntityRVAdapter(Context  context) {
        mContext = context;
        mEntityDistances = new SparseArray<>();
    }

    @Override
    public EntityViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_entity, parent, false);

        return new EntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EntityViewHolder holder, final int position) {

        DriverEntity entity = mItems.get(position);
        holder.mName.setText(entity.getName());
        holder.mDescription.setText(entity.getDescription());
        // Without a balance the text is cleared, so a recycled holder does not keep its previous text.
        if (mItems.get(position).getBalance() != null) {
            holder.mCurrentBalance.setText(entity.getBalance().toString());
        } else {
            holder.mCurrentBalance.setText("");
        }

        if (mEntityDistances.size() > 0) {
            // The literal " km" is part of the pattern, and replacing "," afterwards forces a dot
            // as the decimal separator in locales that format with a comma.
            DecimalFormat formatter = new DecimalFormat("####0.# km");
            Double distance = mEntityDistances.get(entity.getId());
            // A zero, negative or missing distance for this entity hides the view, even while
            // other entities have distances.
            if (distance == null || !(distance > 0)) {
                holder.mDistance.setText("");
                holder.mDistance.setVisibility(View.GONE);
            } else {

                String distanceStr = "< 1 km";
                // Values are treated as meters: 2540 becomes 2.54 and is formatted with at most
                // one fraction digit as "2.5 km". Anything above 0 up to 1000 stays "< 1 km".
                if (distance > 1000) {
                    distanceStr = formatter.format(distance / 1000).replace(",", ".");
                }

                holder.mDistance.setText(distanceStr);
                holder.mDistance.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mDistance.setText("");
            holder.mDistance.setVisibility(View.GONE);
        }

        // Load image with the Glide library.
        Glide.with(holder.itemView.getContext())
                .load(entity.getLogoUrl())
                .fitCenter()
                .placeholder(R.drawable.entity_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.mLogo);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * A non-null location changes the rows only later, once onNext receives the cached entities
     * with their distances. A null location clears the map at once and rebinds, hiding every
     * distance.
     */
    public void calculateDistances(Location location) {
        if (location == null) {
            mEntityDistances.clear();
            notifyDataSetChanged();
            return;
        }

        EntityDataSource.loadDistanceSortedEntitiesFromCache(location).subscribe(
            new BaseApiObserver<SortedEntities>(mContext) {
                @Override
                public void onNext(SortedEntities result) {
                    // Replaces the whole map rather than merging it, so entities missing from this
                    // result lose any earlier distance.
                    mEntityDistances = result.getEntitiesDistances();

                    // Sorts by ascending distance in place. A negative distance puts that entity
                    // after any non-negative one; a missing distance counts as negative.
                    Collections.sort(mItems, (DriverEntity o, DriverEntity other) -> {
                        // -1 is the default for ids not in the map, which sends them through the
                        // negative branches below.
                        double d1 = mEntityDistances.get(o.getId(), -1d);
                        double d2 = mEntityDistances.get(other.getId(), -1d);

                        if (d1 < 0) {
                            return d2 < 0 ? 0 : 1;
                        }

                        if (d2 < 0) {
                            return -1;
                        }

                        // Only the sign of the difference is used, so a gap of 0.4 still returns 1
                        // or -1 instead of collapsing to 0.
                        double result1 = d1 - d2;
                        if (result1 > 0) {
                            return 1;
                        }

                        if (result1 < 0) {
                            return -1;
                        }
                        return 0;
                    });
                    // The sort may have moved any item, so the whole list is rebound rather than
                    // single positions.
                    notifyDataSetChanged();
                }
            });
    }

    /**
     * Holds the five views of one item_entity row, looked up once when the row is inflated.
     */
    public class EntityViewHolder extends ViewHolder {

        public ImageView mLogo;
        public TextView mName;
        public TextView mDescription;
        public TextView mCurrentBalance;
        public TextView mDistance;

        public EntityViewHolder(View itemView) {
            super(itemView);
            mLogo = itemView.findViewById(R.id.entity_logo);
            mName = itemView.findViewById(R.id.entity_name);
            mDescription = itemView.findViewById(R.id.entity_description);
            mCurrentBalance = itemView.findViewById(R.id.driver_balance);
            mDistance = itemView.findViewById(R.id.entity_distance);
        }
    }
}
