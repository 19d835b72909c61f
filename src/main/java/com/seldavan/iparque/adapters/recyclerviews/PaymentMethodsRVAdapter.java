/*
 * Lists payment methods, keeping only those whose code appears in the allowed codes passed to the
 * constructor; both `add` and `addAll` drop the rest. Binding picks an icon and a click listener
 * by code, and each listener forwards its method to the matching callback of
 * `OnPaymentMethodClickListener`. The "balance" row also shows the driver's wallet balance.
 * `filter` builds the filtered copy and carries over the source's complete flag.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.fragments.ObservableFragment;
import com.seldavan.iparque.helpers.CurrencyFormatter;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.PaymentMethod;

import java.util.Collection;
import java.util.List;

public class PaymentMethodsRVAdapter extends RecyclerView.Adapter<PaymentMethodsRVAdapter.ViewHolder> implements ObservableFragment.Adapter<PaymentMethod> {

    private InfiniteList<PaymentMethod> mItems = new InfiniteArrayList<>();
    /**
     * Allowed codes, compared with `equals` in `isAvailable`, so a match must be exact and
     * case-sensitive.
     */
    private final List<String> mAvailablePaymentMethod;
    /**
     * Read at click time, so it may be set after rows are bound; while it is null, clicks do
     * nothing.
     */
    private OnPaymentMethodClickListener mListener;

    public PaymentMethodsRVAdapter(List<String> availablePaymentMethod) {
        mAvailablePaymentMethod = availablePaymentMethod;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PaymentMethod item = mItems.get(position);
        if (item.getName() != null) {
            holder.mPaymentDescription.setText(item.getName());
        }
        holder.mPaymentDetails.setText(item.getShortMessage());
        // The details line is hidden when there is no short message.
        holder.mPaymentDetails.setVisibility(item.getShortMessage() == null ? View.GONE : View.VISIBLE);

        // Stays null for codes the switch does not list, so those rows get no click listener and
        // any listener left from a previous binding is replaced.
        View.OnClickListener element_onClick = null;
        switch (item.getCode()) {
            case "m":
                holder.mPaymentMethodIcon.setImageResource(R.drawable.ic_atm_payment_blue);
                element_onClick = new ATMPaymentClickListener(item);
                break;
            case "t":
                holder.mPaymentMethodIcon.setImageResource(R.drawable.ic_bank_transfer_payment_blue);
                element_onClick = new BankTransferPaymentClickListener(item);
                break;
            case "mbw":
                holder.mPaymentMethodIcon.setImageResource(R.drawable.ic_mbway_payment);
                element_onClick = new MBWayPaymentClickListener(item);
                break;
            // The description is replaced by a string resource, and the details line shows the
            // formatted wallet balance; a stored 1250 is passed to the formatter as 12.5.
            case "balance":
                holder.mPaymentMethodIcon.setImageResource(R.drawable.ic_bank_transfer_payment_blue);
                holder.mPaymentDescription.setText(R.string.driver_balance);
                element_onClick = new DriverBalanceClickListener(item);
                // balance is kept in cents
                holder.mPaymentDetails.setText(String.format(
                        holder.mPaymentDetails.getResources().getString(R.string.available_balance_amount),
                        CurrencyFormatter.getInstance().getFormatter().format(BaseApplication.getInstance().getDriver().getWallet().getBalance() / 100d)
                ));
                break;
         }

        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(element_onClick);
    }

    public void setOnAdapterClickListener(OnPaymentMethodClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void clear() {
        int number = getItemCount();
        mItems.clear();
        notifyItemRangeRemoved(0, number);
    }

    @Override
    public void addAll(InfiniteList items) {
        // Filters first, then notifies using the filtered count. With 2 rows present and 5
        // incoming of which 3 are allowed, positions 2 to 4 are reported inserted. The complete
        // flag matches the incoming list because `filter` copies it.
        InfiniteList fitems = filter(items, new FilterByAvailability());
        int size = getItemCount();
        mItems.addAll(fitems);
        notifyItemRangeInserted(size, fitems.size());
        mItems.setComplete(fitems.isComplete());
    }

    @Override
    public void add(PaymentMethod item) {
        // Methods that are not allowed are dropped without any notification.
        if (!isAvailable(item)) {
            return;
        }
        mItems.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Keeps matching elements in iteration order; the complete flag is copied only when the source
     * is an `InfiniteList`, otherwise it keeps the new list's default.
     */
    public static <T> InfiniteList<T> filter(Collection<T> col, IPredicate<T> predicate) {
        InfiniteList<T> result = new InfiniteArrayList<>();
        if (col instanceof InfiniteList) {
            result.setComplete( ((InfiniteList) col).isComplete() );
        }
        for (T element: col) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    @Override
    public boolean isCompleted() {
        return mItems.isComplete();
    }

    @Override
    public PaymentMethod getItem(int position) {
        return mItems.get(position);
    }

    public interface OnPaymentMethodClickListener {
        void onATMMethodSelected(PaymentMethod pm);
        void onBankTransferMethodSelected(PaymentMethod pm);
        void onMBWayMethodSelect(PaymentMethod pm);
        void onDriverBalanceSelected(PaymentMethod pm);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mPaymentDescription;
        public final TextView mPaymentDetails;
        public final ImageView mPaymentMethodIcon;

        public ViewHolder(View view) {
            super(view);
            mPaymentDescription = view.findViewById(R.id.payment_description);
            mPaymentDetails = view.findViewById(R.id.payment_details);
            mPaymentMethodIcon = view.findViewById(R.id.payment_method_icon);
        }
    }

    public boolean isAvailable(PaymentMethod item) {
        // Linear scan over the allowed codes; it returns on the first match.
        for (String m: mAvailablePaymentMethod) {
            if (item.getCode().equals(m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the four listener classes captures the method at bind time and forwards it to the
     * matching callback only if `mListener` is set.
     */
    private class MBWayPaymentClickListener implements View.OnClickListener {

        private final PaymentMethod mPaymentMethod;

        public MBWayPaymentClickListener(PaymentMethod paymentMethod) {
            mPaymentMethod = paymentMethod;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onMBWayMethodSelect(mPaymentMethod);
            }
        }
    }

    private class BankTransferPaymentClickListener implements View.OnClickListener {

        private final PaymentMethod mPaymentMethod;

        public BankTransferPaymentClickListener(PaymentMethod paymentMethod) {
            mPaymentMethod = paymentMethod;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onBankTransferMethodSelected(mPaymentMethod);
            }
        }
    }

    private class ATMPaymentClickListener implements View.OnClickListener {

        private final PaymentMethod mPaymentMethod;

        public ATMPaymentClickListener(PaymentMethod paymentMethod) {
            mPaymentMethod = paymentMethod;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onATMMethodSelected(mPaymentMethod);
            }
        }
    }

    private class DriverBalanceClickListener implements View.OnClickListener {

        private final PaymentMethod mPaymentMethod;

        public DriverBalanceClickListener(PaymentMethod paymentMethod) {
            mPaymentMethod = paymentMethod;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onDriverBalanceSelected(mPaymentMethod);
            }
        }
    }


    /**
     * Lambda Functions (Predicates) para filtrar as lista de items
     */
    public interface IPredicate<T> {
        boolean apply(T elem);
    }

    /**
     * An inner class, so that the predicate uses this adapter's allowed codes through
     * `isAvailable`.
     */
    private class FilterByAvailability implements IPredicate<PaymentMethod> {
        @Override
        public boolean apply(PaymentMethod elem) {
            return isAvailable(elem);
        }
    }

}
