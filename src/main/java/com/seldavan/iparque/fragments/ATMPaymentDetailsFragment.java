/*
 * Shows an ATM payment's bank entity number, amount and reference, each with a button that copies
 * it to the clipboard, plus a dismissible alert box holding the payment method's HTML message.
 * newInstance stores the payment data in static fields, and onCreateView reads those fields when
 * it binds the views. So newInstance must run before the view is created, and a later newInstance
 * call replaces the data for every instance. onAttach fetches the clipboard service that the copy
 * handlers depend on.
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
import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.PaymentMethod;

public class ATMPaymentDetailsFragment extends PaymentDetailsFragment {

    /**
     * These are static rather than fragment arguments, so they are shared by all instances and
     * hold whatever the latest newInstance call stored.
     */
    private static int mPaymentId;
    private static ATMPayment mPayment;
    private static PaymentMethod mPaymentMethod;

    private CurrencyTextView mAmountTextView;
    private TextView mEntityBankNumberTextView;
    private TextView mReferenceTextView;
    private TextView mPaymentMessage;
    private LinearLayout mAttentionMessagesContainer;

    private ClipboardManager mClipboardService;
    private ExpandableView mExpandableAlertMessage;

    /**
     * Writes the static payment fields first and only then constructs the fragment; the new
     * instance receives no arguments bundle.
     */
    public static ATMPaymentDetailsFragment newInstance(int paymentId, ATMPayment payment, PaymentMethod paymentMethod) {
        mPaymentId = paymentId;
        mPayment = payment;
        mPaymentMethod = paymentMethod;
        return new ATMPaymentDetailsFragment();
    }

    @Override
    public int getPaymentId() {
        return mPaymentId;
    }

    @Override
    public int getTopCircleImageResource() {
        return R.drawable.ic_circle_atm_payment;
    }

    @Override
    public int getPaymentMethodTitleResource() {
        return R.string.atm_payment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_atm_payment_details, container, false);

        mEntityBankNumberTextView = (TextView) rootView.findViewById(R.id.tv_entity_bank_number);
        mAmountTextView = (CurrencyTextView) rootView.findViewById(R.id.ctv_amount);
        mReferenceTextView = (TextView) rootView.findViewById(R.id.tv_reference);
        mPaymentMessage = (TextView) rootView.findViewById(R.id.tv_warning_message);
        mAttentionMessagesContainer = (LinearLayout) rootView.findViewById(R.id.attention_message_container);
        ImageButton bankEntityNumberImageButton = (ImageButton) rootView.findViewById(R.id.ib_entity_bank_number);
        ImageButton amountImageButton = (ImageButton) rootView.findViewById(R.id.ib_amount);
        ImageButton referenceImageButton = (ImageButton) rootView.findViewById(R.id.ib_reference);
        ImageButton closeMessageImageButton = (ImageButton) rootView.findViewById(R.id.ib_close_message);
        LinearLayout llExpandableMessage = (LinearLayout) rootView.findViewById(R.id.ll_alert_message);

        mExpandableAlertMessage = new ExpandableView(llExpandableMessage, true);

        // Whenever an alert-box animation ends, the box is set to GONE, removing it from the
        // layout entirely.
        mExpandableAlertMessage.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                llExpandableMessage.setVisibility(View.GONE);
            }
        });

        // The close button toggles the alert box, and the listener above hides it once the
        // animation completes.
        closeMessageImageButton.setOnClickListener(view -> mExpandableAlertMessage.toggle());
        bankEntityNumberImageButton.setOnClickListener(new CopyToClipboardHandler(mEntityBankNumberTextView));
        amountImageButton.setOnClickListener(new CopyToClipboardHandler(mAmountTextView));
        referenceImageButton.setOnClickListener(new CopyToClipboardHandler(mReferenceTextView));

        // All views must already be bound here, because setPaymentDetails writes straight into
        // them using the static payment.
        setPaymentDetails(mPayment);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The clipboard service is fetched on attach, which comes before onCreateView; while it is
        // null, the copy handlers do nothing.
        mClipboardService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void setPaymentDetails(ATMPayment atmPayment) {

        // The message comes from the static payment method. When there is no method or no full
        // message, the whole attention container is hidden. Otherwise the HTML is rendered and
        // LinkMovementMethod makes its links clickable.
        if (mPaymentMethod != null && mPaymentMethod.getFullMessage() != null) {
            mPaymentMessage.setText(Html.fromHtml(mPaymentMethod.getFullMessage()));
            mPaymentMessage.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mAttentionMessagesContainer.setVisibility(View.GONE);
        }

        mEntityBankNumberTextView.setText(atmPayment.getBankEntityNumber());
        mAmountTextView.setText(atmPayment.getAmount());
        // The raw reference is passed through NumberFormatter before it is shown.
        mReferenceTextView.setText(NumberFormatter.formatATMReferece(atmPayment.getReference()));
    }

    /**
     * Click handler for the copy buttons: the clicked button's content description becomes the
     * clip label, and the bound text view supplies the copied text.
     */
    private class CopyToClipboardHandler implements View.OnClickListener {
        private final TextView mTextView;

        public CopyToClipboardHandler(TextView textView) {
            mTextView = textView;
        }

        @Override
        public void onClick(View view) {
            // If the service was never obtained, a click copies nothing and shows no toast.
            if (mClipboardService != null) {
                ClipData clip;
                if (mTextView instanceof CurrencyTextView) {
                    // Copy the bare value instead of the displayed currency text
                    CharSequence number = ((CurrencyTextView) mTextView).getValueText();
                    clip = ClipData.newPlainText(view.getContentDescription(), number);
                } else {
                    clip = ClipData.newPlainText(view.getContentDescription(), mTextView.getText());
                }

                mClipboardService.setPrimaryClip(clip);
                Toast.makeText(view.getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
