/*
 * Shows the bank entity number, reference and amount of an ATM payment, each with a button that
 * copies it to the clipboard, plus an optional warning taken from the payment method. newInstance
 * stores both arguments in static fields and onCreateView reads them, so a view built later shows
 * whichever payment was passed to the latest newInstance call. The clipboard service is fetched in
 * onCreate and used by the copy buttons. The warning box collapses when its close button is
 * pressed and is removed from the layout once that animation ends.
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

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.R;
import com.seldavan.iparque.animators.ExpandableView;
import com.seldavan.iparque.components.CurrencyTextView;
import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.PaymentMethod;

public class NoticeATMPaymentFragment extends Fragment {
    /**
     * Static, so every instance of the fragment shares it and each newInstance call overwrites it.
     */
    private static ATMPayment mPayment;
    private static PaymentMethod mPaymentMethod;

    private ClipboardManager mClipboardService;

    public NoticeATMPaymentFragment() {
    }

    public static NoticeATMPaymentFragment newInstance(ATMPayment payment, PaymentMethod paymentMethod) {
        mPayment = payment;
        mPaymentMethod = paymentMethod;

        return new NoticeATMPaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        if (context != null) {
            // Stays null when no context is available, and the copy buttons then do nothing.
            mClipboardService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_atm_payment_details, container, false);

        TextView entityBankNumber = view.findViewById(R.id.tv_entity_bank_number);
        TextView reference = view.findViewById(R.id.tv_reference);
        CurrencyTextView amount = view.findViewById(R.id.ctv_amount);

        final LinearLayout warningElement = view.findViewById(R.id.ll_alert_message);
        final TextView warningMessageView = view.findViewById(R.id.tv_warning_message);

        ImageButton entityBankNumberButton = view.findViewById(R.id.ib_entity_bank_number);
        ImageButton referenceButton = view.findViewById(R.id.ib_reference);
        ImageButton amountButton = view.findViewById(R.id.ib_amount);

        entityBankNumber.setText(mPayment.getBankEntityNumber());
        reference.setText(mPayment.getReference());
        amount.setText(mPayment.getAmount());

        entityBankNumberButton.setOnClickListener(new CopyToClipboardHandler(mPayment.getBankEntityNumber()));
        referenceButton.setOnClickListener(new CopyToClipboardHandler(mPayment.getReference()));
        // String.valueOf gives the text that is placed on the clipboard for the amount.
        amountButton.setOnClickListener(new CopyToClipboardHandler(String.valueOf(mPayment.getAmount())));

        ImageButton closeWarningBtn = view.findViewById(R.id.ib_close_message);
        final ExpandableView warningAnimator = new ExpandableView(warningElement, true);
        warningAnimator.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the animation ends the element is set GONE, so it no longer takes space in
                // the layout.
                warningElement.setVisibility(View.GONE);
            }
        });

        closeWarningBtn.setOnClickListener(v -> warningAnimator.toggle());

        // With no payment method, or no message, the whole attention container is hidden, not only
        // the warning text.
        if (mPaymentMethod == null || mPaymentMethod.getFullMessage() == null) {
            final LinearLayout atmDetailsContainer = view.findViewById(R.id.attention_message_container);
            atmDetailsContainer.setVisibility(View.GONE);
        } else {
            // The message is parsed as HTML, and the movement method lets the user tap links
            // inside it.
            warningMessageView.setText(Html.fromHtml(mPaymentMethod.getFullMessage()));
            warningMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return view;
    }

    /**
     * Copies one fixed string, captured when the handler is built, each time its button is
     * clicked.
     */
    private class CopyToClipboardHandler implements View.OnClickListener {
        private final String mText;

        CopyToClipboardHandler(String text) {
            mText = text;
        }

        @Override
        public void onClick(View v) {

            if (mClipboardService != null) {
                // The content description of the clicked button becomes the label of the clip.
                ClipData clipData = ClipData.newPlainText(
                        v.getContentDescription(),
                        mText);
                mClipboardService.setPrimaryClip(clipData);

                // The confirmation toast appears only when a clipboard service existed and the
                // copy was made.
                Toast.makeText(v.getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
