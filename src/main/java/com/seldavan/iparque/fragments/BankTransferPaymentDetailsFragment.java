/*
 * Shows bank transfer payment details: the entity's IBAN from configuration, the payment amount
 * and an optional HTML message from the payment method. newInstance stores its arguments in static
 * fields, and onCreateView binds the views and then fills them through setPaymentDetails. onAttach
 * obtains the clipboard service that the copy buttons use to copy the IBAN or the amount and show
 * a toast. A dismissable alert panel collapses through an ExpandableView and is hidden once its
 * animation ends.
 */
package com.seldavan.iparque.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldavan.iparque.R;
import com.seldavan.iparque.animators.ExpandableView;
import com.seldavan.iparque.components.CurrencyTextView;
import com.seldavan.iparque.helpers.NumberFormatter;
import com.seldavan.iparque.models.BankTransferPayment;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.providers.EntityConfigProvider;

public class BankTransferPaymentDetailsFragment extends PaymentDetailsFragment {

    /**
     * These four static fields are shared by every instance and hold only the values from the
     * latest newInstance call.
     */
    private static int mPaymentId;
    private static BankTransferPayment mPayment;
    private static EntityConfigProvider mEntityConfigProvider;
    private static PaymentMethod mPaymentMethod;

    private TextView mIBANTextView;
    private CurrencyTextView mAmountTextView;
    private LinearLayout mUrgentMessageContainer;
    private TextView mUrgentMessageTextView;
    private ClipboardManager mClipboardService;

    private ExpandableView mExpandableAlertMessage;


    /**
     * The arguments are not put in a Bundle; they stay in the static fields and are read back in
     * onCreateView and getPaymentId.
     */
    public static BankTransferPaymentDetailsFragment newInstance(final int paymentId, BankTransferPayment payment, EntityConfigProvider entityConfigProvider, PaymentMethod paymentMethod) {

        mPaymentId = paymentId;
        mPayment = payment;

        mEntityConfigProvider = entityConfigProvider;
        mPaymentMethod = paymentMethod;

        return new BankTransferPaymentDetailsFragment();
    }

    @Override
    public int getPaymentId() {
        return mPaymentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bank_transfer_payment_details, container, false);

        mIBANTextView = v.findViewById(R.id.tv_iban);
        mAmountTextView = v.findViewById(R.id.ctv_amount);
        mUrgentMessageContainer = v.findViewById(R.id.urgent_message_container);

        ImageButton copyIBAN = v.findViewById(R.id.ib_iban);
        ImageButton copyAmount = v.findViewById(R.id.ib_amount);
        ImageButton closeAlertMessage = v.findViewById(R.id.ib_close_message);

        LinearLayout alertMessageLinearLayout = v.findViewById(R.id.ll_alert_message);
        mExpandableAlertMessage = new ExpandableView(alertMessageLinearLayout, true);

        mExpandableAlertMessage.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Once the collapse animation ends the layout is set GONE so it no longer takes
                // space.
                alertMessageLinearLayout.setVisibility(View.GONE);
            }
        });

        // The close button only toggles the view; hiding it happens in the listener above at the
        // end of the animation.
        closeAlertMessage.setOnClickListener(view -> mExpandableAlertMessage.toggle());

        mUrgentMessageTextView = v.findViewById(R.id.tv_urgent_message);

        copyIBAN.setOnClickListener(new CopyToClipboardHandler(mIBANTextView));
        copyAmount.setOnClickListener(new CopyToClipboardHandler(mAmountTextView));

        // Must run after every view above is bound, since it writes to the message, IBAN and
        // amount views.
        setPaymentDetails(mPayment);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained on attach, before onCreateView; the copy handler does nothing while it is null.
        mClipboardService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Needs the views assigned in onCreateView; called earlier it reaches null views.
     */
    public void setPaymentDetails(final BankTransferPayment paymentDetails) {
        if (mPaymentMethod != null && mPaymentMethod.getFullMessage() != null) {
            // The message is parsed as HTML and LinkMovementMethod makes its links clickable; with
            // no payment method or no message the whole container is hidden.
            mUrgentMessageTextView.setText(Html.fromHtml(mPaymentMethod.getFullMessage()));
            mUrgentMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mUrgentMessageContainer.setVisibility(View.GONE);
        }

        // The IBAN comes from the entity configuration key "IBAN", not from the payment, and is
        // formatted by NumberFormatter before display.
        final String iban = NumberFormatter.formatIBAN(mEntityConfigProvider.getEntityStringConfig("IBAN"));
        mIBANTextView.setText(iban);

        mAmountTextView.setText(paymentDetails.getAmount());
    }

    @Override
    public int getPaymentMethodTitleResource() {
        return R.string.bank_transfer_payment;
    }

    @Override
    public int getTopCircleImageResource() {
        return R.drawable.ic_circle_bank_transfer_payment;
    }

    /**
     * One handler per copy button, bound to the text view whose content it copies.
     */
    private class CopyToClipboardHandler implements View.OnClickListener {
        private final TextView mTextView;

        public CopyToClipboardHandler(TextView textView) {
            mTextView = textView;
        }

        @Override
        public void onClick(View view) {
            if (mClipboardService != null) {
                ClipData clipData;
                // For the amount, getValueText of the CurrencyTextView is copied instead of its
                // displayed text; in both cases the clip label is the tapped button's content
                // description.
                if (mTextView instanceof CurrencyTextView) {
                    clipData = ClipData.newPlainText(view.getContentDescription(),
                            ((CurrencyTextView) mTextView).getValueText());
                } else {
                    clipData = ClipData.newPlainText(view.getContentDescription(),
                            mTextView.getText());
                }

                mClipboardService.setPrimaryClip(clipData);
                Toast.makeText(view.getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
