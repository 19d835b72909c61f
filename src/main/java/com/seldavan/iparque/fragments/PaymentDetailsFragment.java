package com.seldavan.iparque.fragments;

/**
 * Details of a pending top-up (ATM reference, bank transfer) shown by PaymentMethodsActivity,
 * which takes the header icon and title from it and cancels the payment when asked.
 */
public abstract class PaymentDetailsFragment extends BaseFragment {

    protected OnPaymentCancelListener mCancelListener;

    public abstract int getPaymentId();

    public abstract int getTopCircleImageResource();

    public abstract int getPaymentMethodTitleResource();

    public void setCancelListener(OnPaymentCancelListener listener) {
        mCancelListener = listener;
    }

    public interface OnPaymentCancelListener {
        void onPaymentCanceled(int paymentId);
    }
}
