/*
 * Base adapter that keeps its items in an `InfiniteList` and routes row clicks, by adapter
 * position, to an `OnItemClickListener`. Subclasses supply holders extending the inner
 * `ViewHolder` so that every row click is wired up.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;

import java.util.List;

public abstract class ObservableRecyclerViewAdapter<IT, VH extends ObservableRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * calback de click que pode ser manipulado por implementações
     */
    protected OnItemClickListener mListener;

    /**
     * Lista de itens a mostrar no adapter
     */
    protected InfiniteList<IT> mItems;

    /**
     * View Holde generico
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ViewHolder(View v) {
            super(v);
            // Each holder is its own click listener, so no wiring is needed in bind.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(getClass().getCanonicalName(), "Vehicle adapter position " + getAdapterPosition() + " clicked!");
            if (mListener != null) {
                // The position is whatever `getAdapterPosition` returns at click time, so
                // `RecyclerView.NO_POSITION` (-1) is passed on as is.
                mListener.onAdapterItemClick(getAdapterPosition());
            } else {
                Log.e(getClass().getCanonicalName(), "You must declared your OnListClickListener of you RV Adapter.");
            }
        }


    }

    public ObservableRecyclerViewAdapter() {
        // The default list starts empty.
        mItems = new InfiniteArrayList<>();
    }

    public ObservableRecyclerViewAdapter(InfiniteList<IT> items) {
        mItems = items;
    }

    public void add(IT newItem) {
        mItems.add(newItem);
        notifyItemInserted(mItems.size() - 1);
    }

    public void addAll(List<IT> newItems) {
        mItems.addAll(newItems);
        // A full rebind is requested instead of a range insert.
        notifyDataSetChanged();
    }

    public void clear(){
        // The size is captured before clearing so the remove notification covers every old row.
        int tmp = mItems.size();
        mItems.clear();
        notifyItemRangeRemoved(0, tmp);
    }

    public IT getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public OnItemClickListener getListener() {
        return mListener;
    }

    public interface OnItemClickListener {
        void onAdapterItemClick(int position);
    }
}
