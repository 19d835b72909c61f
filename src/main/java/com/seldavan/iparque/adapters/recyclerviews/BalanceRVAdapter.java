/*
 * Lists payment transactions newest first, each with its description, an optional date and a
 * signed amount whose background level tells deposits from withdrawals. Items come in through add
 * or addAll, pass an optional predicate, are appended and reported as inserted, then the whole
 * list is sorted by SORT_DATE_DESC and every row is reported as changed. addAll copies the batch's
 * completion flag, which isCompleted then reports.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.CurrencyTextView;
import com.seldavan.iparque.fragments.ObservableFragment;
import com.seldavan.iparque.helpers.DateFormatter;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.PaymentTransaction;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

public class BalanceRVAdapter extends RecyclerView.Adapter<BalanceRVAdapter.ViewHolder>
    implements ObservableFragment.Adapter<PaymentTransaction> {
    /**
     * Drawable levels for the amount background: amounts below zero get 2, and zero or above get
     * 1.
     */
    private static final int LEVEL_DEPOSIT = 1;
    private static final int LEVEL_WITHDRAW = 2;

    /**
     * Null means every transaction is kept.
     */
    private IPredicate mPredicate;
    private InfiniteList<PaymentTransaction> mItems = new InfiniteArrayList<>();

    public BalanceRVAdapter() {
    }

    public BalanceRVAdapter(IPredicate predicate) {
        this();
        this.mPredicate = predicate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_balance_transaction, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PaymentTransaction transaction = mItems.get(position);
        DateTime dateTime = transaction.getDateTime();

        // When the description is null, the text view is emptied, as holders are recycled.
        if (transaction.getDescription() != null) {
            holder.mDescription.setText(transaction.getDescription());
        } else {
            holder.mDescription.setText(null);
        }

        // A missing date hides its view with GONE, and a present one makes it visible again,
        // because holders are reused.
        if (dateTime != null) {
            holder.mDate.setVisibility(View.VISIBLE);
            holder.mDate.setText(DateFormatter.printDateTime(dateTime));
        } else {
            holder.mDate.setVisibility(View.GONE);
        }

        holder.mAmount.setText(transaction.getAmount(), true);

        // For example, -5 takes the withdraw level and 0 takes the deposit level.
        if (transaction.getAmount() < 0) {
            holder.mAmount.getBackground().setLevel(LEVEL_WITHDRAW);
        } else {
            holder.mAmount.getBackground().setLevel(LEVEL_DEPOSIT);
        }
    }

    @Override
    public void addAll(InfiniteList items) {
        // Filtering keeps the batch's completion flag. The insert count is the size after
        // filtering: with 10 rows, 4 incoming and 3 passing, positions 10 to 12 are reported.
        if (mPredicate != null) {
            items = filter(items, mPredicate);
        }

        int size = getItemCount();
        mItems.addAll(items);
        this.notifyItemRangeInserted(size, items.size());

        sort(PaymentTransaction.SORT_DATE_DESC);

        mItems.setComplete(items.isComplete());
    }

    @Override
    public void add(PaymentTransaction transaction) {
        // A transaction the predicate rejects is dropped without any notice to the view.
        if (mPredicate != null && !mPredicate.apply(transaction)) {
            return;
        }

        mItems.add(transaction);
        this.notifyItemInserted(getItemCount() - 1);

        sort(PaymentTransaction.SORT_DATE_DESC);
    }

    /**
     * Builds a new list and leaves the source unchanged. The completion flag is copied only when
     * the source is an InfiniteList.
     */
    public static <T> InfiniteList<T> filter(Collection<T> targetCollection, IPredicate<T> predicate) {
        InfiniteList<T> result = new InfiniteArrayList<>();

        if (targetCollection instanceof InfiniteList) {
            result.setComplete(((InfiniteList) targetCollection).isComplete());
        }

        for (T element : targetCollection) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }

        return result;
    }

    /**
     * Every row is reported as changed, because sorting can move any item.
     */
    private void sort(Comparator<PaymentTransaction> comparator) {
        Collections.sort(mItems, comparator);
        this.notifyItemRangeChanged(0, this.getItemCount());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void clear() {
        // The size is read before clearing so the remove notice covers all the old rows.
        int size = this.getItemCount();

        mItems.clear();
        this.notifyItemRangeRemoved(0, size);
    }

    @Override
    public boolean isCompleted() {
        return mItems.isComplete();
    }

    @Override
    public PaymentTransaction getItem(int position) {
        return mItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mDate;
        public final CurrencyTextView mAmount;
        public final TextView mDescription;

        public ViewHolder(View view) {
            super(view);

            mDate = view.findViewById(R.id.tv_transaction_date);
            mAmount = view.findViewById(R.id.tv_transaction_amount);
            mDescription = view.findViewById(R.id.tv_transaction_description);
        }

    }

    public interface IPredicate<T> {
        boolean apply(T target);
    }
}
