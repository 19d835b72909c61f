/*
 * Shows one payment's invoice number, amount, date and payment form, and drives the host
 * activity's main action button for downloading the invoice. The payment id comes from saved state
 * or the arguments. onCreateView loads the payment for the app's current entity, and render fills
 * the fields. Both render and setMainActionController wire the download button, so it gets set up
 * whichever of the payment and the controller arrives last. The host activity must implement the
 * listener, which receives the invoice URL when the button is tapped.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.PaymentDetailsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.PaymentDataSource;
import com.seldavan.iparque.models.Payment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import rx.Subscription;

public class InvoicePaymentFragment extends BaseFragment {

    // Params
    public static final String PARAM_PAYMENT_ID = "payment-id";

    // Parameter
    private int mPaymentId;

    // Attributes
    private TextView mInvoiceNumberTextView;
    private TextView mAmountTextView;
    private TextView mPaymentDateTextView;
    private TextView mPaymentFormTextView;
    private TextView mWaitingInvoice;
    private InvoicePaymentFragmentListener mListener;
    private PaymentDetailsActivity.MainActionController mMainActionController;
    private Payment mPayment;
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments; 0 stands for no id, so the arguments are read
        // only when nothing was saved.
        if (savedInstanceState != null) mPaymentId = savedInstanceState.getInt(PARAM_PAYMENT_ID, 0);

        Bundle bundle = getArguments();

        if (mPaymentId == 0 && bundle != null) {
            mPaymentId = bundle.getInt(PARAM_PAYMENT_ID, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the id across recreation; onCreate reads it back before looking at the arguments.
        outState.putInt(PARAM_PAYMENT_ID, mPaymentId);
        super.onSaveInstanceState(outState);
    }

    public static InvoicePaymentFragment newInstance(int paymentId) {

        InvoicePaymentFragment fragment = new InvoicePaymentFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAYMENT_ID, paymentId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invoice_payment, container, false);

        mInvoiceNumberTextView = (TextView) view.findViewById(R.id.tv_invoice_number_value);
        mAmountTextView = (TextView) view.findViewById(R.id.tv_amount_value);
        mPaymentDateTextView = (TextView) view.findViewById(R.id.tv_payment_date_value);
        mPaymentFormTextView = (TextView) view.findViewById(R.id.tv_payment_form_value);
        mWaitingInvoice = (TextView) view.findViewById(R.id.tv_waiting_invoice);

        loadPayment();

        return view;
    }

    /**
     * May be called before or after the payment loads; if no payment has arrived yet, the setup
     * returns early and render repeats it later.
     */
    public void setMainActionController(PaymentDetailsActivity.MainActionController controller) {
        mMainActionController = controller;
        setupMainActionController(mPayment);
    }

    /**
     * Does nothing until both the controller and a payment exist. Without an invoice URL the
     * button is hidden and its click handler cleared; otherwise a tap sends the URL to the
     * listener, if one is attached.
     */
    private void setupMainActionController(final Payment payment) {
        if (mMainActionController == null || payment == null) return;

        mMainActionController.setLabel(R.string.invoice);

        if (payment.getInvoiceUrl() == null || mMainActionController == null) {
            mMainActionController.setVisibility(View.GONE);
            mMainActionController.setOnClickListener(null);
        } else {
            mMainActionController.setOnClickListener(
                    view -> {
                        if (mListener != null) {
                            mListener.onInvoiceDownloadRequest(payment.getInvoiceUrl());
                        }
                    });

            mMainActionController.setVisibility(View.VISIBLE);
        }
    }

    private void loadPayment() {

        // An id of zero or below means none was given, so nothing is loaded and the fields keep
        // their layout text.
        if (mPaymentId <= 0) return;

        // Held so onDestroyView can stop a load that is still running when the view goes away.
        mSubscription = PaymentDataSource.loadPayment(BaseApplication.getInstance().getEntityId(),
                mPaymentId)
                .subscribe(new BaseApiObserver<Payment>(getContext()) {
                    @Override
                    public void onNext(Payment payment) {
                        // render runs before mPayment is set and sets up the controller with the
                        // payment passed to it.
                        render(payment);
                        mPayment = payment;
                    }
                });
    }

    private void render(Payment payment) {

        // Always shows a comma as the decimal separator: 12.5 becomes 12,50 € whatever the
        // locale's own separator is.
        String amount = new DecimalFormat("####0.00 \u20ac")
                .format(payment.getAmount())
                .replace('.', ',');

        mAmountTextView.setText(amount);

        // Formats the date in the device's default locale with the default date style.
        mPaymentDateTextView.setText(
                SimpleDateFormat.getDateInstance().format(payment.getPaymentDate()));

        mPaymentFormTextView.setText(payment.getPaymentForm().getDescription());

        // A null invoice number means the invoice has not been issued yet, so the field shows
        // placeholder text and the waiting notice appears.
        if (payment.getInvoiceNumber() == null) {
            mInvoiceNumberTextView.setText(R.string.available_soon);
            mWaitingInvoice.setVisibility(View.VISIBLE);
        } else {
            mInvoiceNumberTextView.setText(payment.getInvoiceNumber());
            mWaitingInvoice.setVisibility(View.GONE);
        }

        setupMainActionController(payment);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host does not implement the listener, so this fragment can only attach to
        // a host that does.
        if (context instanceof InvoicePaymentFragmentListener) {
            mListener = (InvoicePaymentFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement InvoicePaymentFragmentListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the load so its onNext cannot render into views that have been destroyed.
        if (mSubscription != null) mSubscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface InvoicePaymentFragmentListener {
        void onInvoiceDownloadRequest(Uri invoiceUrl);
    }
}
