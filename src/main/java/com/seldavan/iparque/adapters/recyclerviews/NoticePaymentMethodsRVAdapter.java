/*
 * Lists payment methods as tappable rows, each with a name, an optional short message and an icon
 * chosen by method code, and reports a tap to the listener with the method bound to that row.
 * setItems copies the given methods into a new list, keeping only allowed codes when an allowed
 * list has been set. setAllowedMethods only stores its list, so it must come before setItems to
 * filter. The constructor runs setItems while no allowed list is set, so it keeps every method.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.fragments.NoticePaymentMethodsFragment;
import com.seldavan.iparque.models.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class NoticePaymentMethodsRVAdapter extends RecyclerView.Adapter<NoticePaymentMethodsRVAdapter.ViewHolder> {

    private List<PaymentMethod> mMethods;

    private List<String> mAllowedMethods;

    private final NoticePaymentMethodsFragment.OnPaymentMethodActionListener mListener;

    public NoticePaymentMethodsRVAdapter(List<PaymentMethod> methods,
            NoticePaymentMethodsFragment.OnPaymentMethodActionListener listener) {
        mListener = listener;
        setItems(methods);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The method is stored on the holder so the click lambda reports whatever is bound now,
        // not a captured position.
        PaymentMethod method = mMethods.get(position);
        holder.mMethod = method;
        holder.mPaymentDetails.setText(method.getShortMessage());
        // A null message hides the line entirely.
        holder.mPaymentDetails
                .setVisibility(method.getShortMessage() == null ? View.GONE : View.VISIBLE);
        holder.mDescription.setText(method.getName());

        // Only "m" and "balance" set an icon. Other codes get the icon the view was inflated with. A
        // null code throws here.
        switch (method.getCode()) {
            case "m":
                holder.mIcon.setImageResource(R.drawable.ic_atm_payment_blue);
                break;
            case "balance":
                holder.mIcon.setImageResource(R.drawable.ic_wallet_blue);
                break;
            default:
                holder.mIcon.setImageDrawable(holder.mDefaultIcon);
                break;
        }

        holder.mView.setOnClickListener(v -> mListener.onMethodSelect(holder.mMethod));
    }

    @Override
    public int getItemCount() {
        return mMethods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        PaymentMethod mMethod;
        final View mView;
        TextView mDescription;
        TextView mPaymentDetails;
        ImageView mIcon;
        /**
         * Read in the constructor, before any bind has replaced the icon, and used to reset rows
         * whose code has no icon of its own.
         */
        final Drawable mDefaultIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDescription = view.findViewById(R.id.payment_description);
            mIcon = view.findViewById(R.id.payment_method_icon);
            mDefaultIcon = mIcon.getDrawable();
            mPaymentDetails = itemView.findViewById(R.id.payment_details);
        }
    }

    /**
     * Sets the payment methods to display.
     * If no allowed methods were set, all the given methods are displayed;
     * otherwise only those whose code is allowed.
     * @param methods The payment methods.
     */
    public void setItems(List<PaymentMethod> methods) {
        // A new list each time, so later changes to the caller's list do not show here. An empty
        // allowed list leaves nothing to display.
        mMethods = new ArrayList<>();

        if (mAllowedMethods != null) {
            for (PaymentMethod method : methods) {
                if (mAllowedMethods.contains(method.getCode())) {
                    mMethods.add(method);
                }
            }
        } else {
            mMethods.addAll(methods);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not refilter or rebind; the next setItems call applies it.
     */
    public void setAllowedMethods(List<String> methods) {
        mAllowedMethods = methods;
    }
}
