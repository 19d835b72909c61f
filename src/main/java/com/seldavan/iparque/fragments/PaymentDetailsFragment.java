package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.seldavan.iparque.R;
import com.seldavan.iparque.dialogs.BaseAlertDialog;

/**
 * Details of a pending top-up (ATM reference, bank transfer) shown by PaymentMethodsActivity,
 * which takes the header icon and title from it and cancels the payment when asked. The toolbar
 * offers the cancel, which the user confirms first.
 */
public abstract class PaymentDetailsFragment extends BaseFragment {

    protected OnPaymentCancelListener mCancelListener;

    public abstract int getPaymentId();

    public abstract int getTopCircleImageResource();

    public abstract int getPaymentMethodTitleResource();

    public void setCancelListener(OnPaymentCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_cancel_payment) {
            return super.onOptionsItemSelected(item);
        }

        new BaseAlertDialog.Builder(getContext())
                .setTitle(getPaymentMethodTitleResource())
                .setMessage(R.string.money_cancel_payment_confirmation)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if (mCancelListener != null) {
                        mCancelListener.onPaymentCanceled(getPaymentId());
                    }
                })
                .show();
        return true;
    }

    public interface OnPaymentCancelListener {
        void onPaymentCanceled(int paymentId);
    }
}
