package com.seldavan.iparque.adapters.recyclerviews;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.annotation.Nullable;

/**
 * Basic adapter that implements about the searches
 * @param <T> the model of the data that is contained
 */
public abstract class SearchFragmentRVAdapter<T,VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Interface that should be implemented in order to know events from
     * the adapter items
     * @param <T> the model contained in the adapter
     */
    public interface OnItemClickListener<T> {
        /**
         * Listener that is trigger when an element is been click or touch
         * @param position the selected position
         */
        void onAdapterItemClick(int position);
    }

    /**
     * Mechanism that should me implemented in order to know if ad item is
     * apply to a condition
     * @param <T> The item model represented in the condition
     */
    public interface IPredicate<T> {
        /**
         * Method that is trigger from the adapter in order to know
         * if that item should be added
         * @param item the item to be added
         * @return {@code true} if should be added; {@code false} if not
         */
        boolean apply(T item);
    }

    /**
     * Implementation of {@link Predicate} that selects the items whose
     * {@link Object#toString()} contains the query, ignoring upper and
     * lower case
     */
    public final class ToStringFilter implements Predicate<T> {
        /** The condition that will be obtained in order to filter */
        private final String mQuery;

        /**
         * Creates a new filter
         * @param query the new filter data
         */
        public ToStringFilter(String query) {
            this.mQuery = query;
        }

        @Override
        public boolean apply(@Nullable T t) {
            // Null items never match, whatever the query.
            if (t == null) {
                return false;
            }
            // Both sides are lower-cased with the default locale. An empty query matches every
            // non-null item, since every string contains "".
            return t.toString().toLowerCase().contains(mQuery.toLowerCase());
        }
    }

    /** Implementation for the click listener */
    protected OnItemClickListener<T> mListener;

    /** Contains an infinite list that is presented in the adapter */
    protected InfiniteList<T> mItems;

    /** Contains the unfiltered list that is kept while the adapter is filtered */
    protected InfiniteList<T> mCachedItems;

    /** Default constructor for the implementatio that will instance a new array */
    public SearchFragmentRVAdapter() {
        this.mItems = new InfiniteArrayList<>();
    }

    /**
     * Instance and new model of the adapter with the existing data
     * @param items data of the adapter
     */
    public SearchFragmentRVAdapter(InfiniteList<T> items) {
        this.mItems = items;
    }

    /**
     * Add a new item in the adapter
     * @param object the item to be added
     */
    public void add(T object) {
        mItems.add(object);
        // Every mutation drops the cached list, so the next filter() takes the list shown at that
        // moment as its unfiltered source.
        mCachedItems = null;
        // After the add, the new item sits at size - 1, which is the position reported as
        // inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Add every data in the adapter
     * @param objects the item array to be added
     */
    public void addAll(InfiniteList<T> objects) {
        int size = getItemCount();
        mItems.addAll(objects);
        // The complete flag is taken from the incoming list and replaces the adapter's own.
        mItems.setComplete(objects.isComplete());
        mCachedItems = null;
        notifyItemRangeInserted(size, objects.size());
    }

    /** Removes all items of the adapter */
    public void clear() {
        // The size is read before clearing. Afterwards getItemCount() is 0, and the removed range
        // would be empty.
        int size = getItemCount();
        mItems.clear();
        mCachedItems = null;
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Method that return the item presented in a specific position
     * @param position the position to be obtained
     * @return the item that is in the position
     */
    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Obtains the current count of items presented in the adapter
     * @return the number of items
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Method that returns the position of an item searched in the
     * adapter list
     * @param item the item to be searched
     * @return the position of the searched item
     */
    public int getPosition(T item) {
        return mItems.indexOf(item);
    }

    /**
     * Obtains the item id; as defult it return the position
     * @param position the position of the seached item
     * @return the id of the item
     */
    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when rows are inserted, removed or sorted.
        return position;
    }

    /**
     * Insert a new item in the specific position
     * @param object the object to add
     * @param index the position on the item to be added
     */
    public void insert(T object, int index) {
        // index must lie in 0..size, as for List.add. The item that was at index moves down by
        // one.
        mItems.add(index, object);
        mCachedItems = null;
        notifyItemInserted(index);
    }

    /**
     * Removes an existing item in the adapter
     * @param object the item to be removed
     */
    public void remove(T object) {
        // The position must be taken before removal, because indexOf no longer finds the item
        // afterwards. Both calls act on the first equal element.
        int position = getPosition(object);
        mItems.remove(object);
        mCachedItems = null;
        notifyItemRemoved(position);
    }

    /**
     * Obtains if the adapter is completed or not
     * @return {@code true} if is completed; {@code false} if not
     */
    public boolean isCompleted() {
        return mItems.isComplete();
    }

    /**
     * Sorts the adapter items
     * @param comparator the comparator of the sort
     */
    public void sort(Comparator<? super T> comparator) {
        // Rows are reported as changed, not moved, so every visible holder is rebound.
        Collections.sort(mItems, comparator);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Method that filters the items of the adapter in base to an string.
     * It checks if any item in the adapter contains the query
     * @param query the new filter
     */
    public void filter(String query) {
        // Only the first filter after a mutation captures the source. Later queries filter that
        // same source, not the previous result.
        if (mCachedItems == null) {
            mCachedItems = mItems;
            mCachedItems.setComplete(mItems.isComplete());
        }

        // A new list is built on each call, and the source list is left unchanged.
        mItems = InfiniteArrayList.fromArrayList(Lists.newArrayList(Iterables.filter(mCachedItems, new ToStringFilter(query))));
        // The complete flag is copied only when nothing was filtered out. For example, 10 cached
        // items with 10 matches keep the source flag, while 4 matches keep whatever fromArrayList
        // sets.
        if (mItems != null && mCachedItems != null && mItems.size() == mCachedItems.size()) {
            mItems.setComplete(mCachedItems.isComplete());
        }
        // The whole set is refreshed because filtering may drop or keep any subset.
        notifyDataSetChanged();
    }

    /**
     * Create a new list of the objects that are keep the data of the original list
     * @param list the existing lsits
     * @param predicate the predicate to be filtered
     * @return the new list
     */
    public static <T> InfiniteList<T> filter(Collection<T> list, IPredicate<T> predicate) {
        InfiniteList<T> result = new InfiniteArrayList<T>();

        // Only an InfiniteList carries a complete flag. For other collections the result keeps its
        // default.
        if (list instanceof InfiniteList) {
            result.setComplete(((InfiniteList) list).isComplete());
        }

        // Input order is kept, and the input collection is not modified.
        for (T object: list) {
            if (predicate.apply(object)) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * Sets the new click listener
     * @param listener the new click listener
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

    /**
     * Unsets the current item listener
     */
    public void unsetOnItemClickListener() {
        this.mListener = null;
    }
}
