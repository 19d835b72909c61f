/*
 * Dialog body for choosing a payment amount, either by tapping one of a row of predefined amounts
 * or by toggling to a free-text field. The edit field holds the chosen value: tapping a predefined
 * amount writes it there, and a text watcher on the field enables the confirm button only while
 * the parsed value lies between the minimum and 10000. Callers must call setConfirmButton before
 * any text changes. They must call setPredefinedSelectedAmount before
 * setAvailablePredefinedAmounts, then selectPredefinedAmount to click the preselected view.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;
import com.seldavan.iparque.helpers.MoneyValueFilter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class DialogSelectAmountView extends LinearLayout {

    /**
     * Lower bound for enabling the confirm button. The constructor replaces zero or a negative
     * value with MINIMUM_TRANSACTION_VALUE.
     */
    private double minimumTransactionValue;

    private final LinearLayout mLayout;
    private final TextView mActionDescriptionTextView;
    private final LinearLayout mPredefinedAmountsLinearLayout;
    private final LinearLayout mCustomAmountsLinearLayout;
    private final TextView mCustomAmountToggleTextView;
    private final EditText mCustomAmountEditText;

    /**
     * Serves both as the view that selectPredefinedAmount clicks and as the view deselected on the
     * next tap.
     */
    private View previousSelected; // Previous selection view
    private Integer predefinedAmount; // Preselected amount.

    private Button confirmButton; // Confirm button.

    /* VALIDATION */
    private static final double MAXIMUM_TRANSACTION_VALUE = 10000;
    public static final double MINIMUM_TRANSACTION_VALUE = 2;

    public DialogSelectAmountView(Context context, double minimumTransactionValue) {
        this(context, null, minimumTransactionValue);
    }

    public DialogSelectAmountView(Context context, AttributeSet attrs, double minimumTransactionValue) {
        super(context, attrs);

        // Falls back to the default minimum when no valid minimum is given.
        if (minimumTransactionValue <= 0) {
            minimumTransactionValue = MINIMUM_TRANSACTION_VALUE;
        }
        this.minimumTransactionValue = minimumTransactionValue;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_select_amount, this, true);
        mLayout = (LinearLayout) this.getChildAt(0);

        mActionDescriptionTextView = (TextView) mLayout.findViewById(R.id.tv_action_description);
        // A double is passed here, so the string resource must use a floating-point format
        // specifier.
        mActionDescriptionTextView.setText(String.format(getContext().getString(R.string.select_payment_amount), this.minimumTransactionValue));
        mPredefinedAmountsLinearLayout = (LinearLayout) mLayout.findViewById(R.id.ll_predefined_amount);
        mCustomAmountsLinearLayout = (LinearLayout) mLayout.findViewById(R.id.ll_custom_amount);

        mCustomAmountToggleTextView = (TextView) mLayout.findViewById(R.id.tv_amount_custom);
        mCustomAmountToggleTextView.setOnClickListener(new ToggleCustomAmountVisibility());

        mCustomAmountEditText = (EditText) mLayout.findViewById(R.id.et_custom_amount);
        // Allows only decimal number input, but the watcher's parse still guards against text it
        // cannot read.
        mCustomAmountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mCustomAmountEditText.addTextChangedListener(new OnAmountChangeHandler());
        mCustomAmountEditText.setFilters(new InputFilter[] { new MoneyValueFilter() });

    }

    /**
     * Sorts the caller's list in place in ascending order and appends one view per amount, so a
     * second call adds a second set of views. The preselected view is matched here against
     * predefinedAmount, so the preselection only works if that was set first.
     */
    public void setAvailablePredefinedAmounts(List<Integer> amounts) {
        if (amounts == null || amounts.isEmpty()) return;

        Collections.sort(amounts, (integer, t1) -> integer.compareTo(t1));

        for(Integer amount : amounts) {
            // 1. Create amount view
            CurrencyTextView currencyView = inflateCurrencyView(mPredefinedAmountsLinearLayout);

            // 2. Associate price with view
            currencyView.setTextInteger(amount);
            // The content description carries the plain amount for the click handler to copy into
            // the edit field. For example, 20 becomes the text "20", which then parses as 20.0.
            currencyView.setContentDescription(amount + "");

            // 3. Add Click Listener
            currencyView.setOnClickListener(new ChangeSelectedAmount());

            if (this.predefinedAmount != null && this.predefinedAmount.equals(amount)) {
                this.previousSelected = currencyView;
            }
        }
    }

    public void setPredefinedSelectedAmount(Integer preselectAmount) {
        this.predefinedAmount = preselectAmount;
    }

    public void selectPredefinedAmount() {
        if (this.previousSelected != null) {
            this.previousSelected.performClick();
        }
    }

    /**
     * Each view gets zero width and weight 1, so the amounts share the row's width equally. Only
     * views after the first get a left margin, giving gaps between them but not at the start.
     * Padding and margin are raw pixels.
     */
    private CurrencyTextView inflateCurrencyView(LinearLayout container) {
        CurrencyTextView currencyView = new CurrencyTextView(container.getContext(), null);
        currencyView.setClickable(true);
        int padding = 20;
        currencyView.setPadding(padding, padding, padding, padding);
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.radio_button_text);
        currencyView.setBackground(background);
        currencyView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (container.getChildCount() > 0) {
            params.leftMargin = 10;
        }
        currencyView.setLayoutParams(params);
        container.addView(currencyView);
        currencyView.invalidate();
        return currencyView;
    }

    public double getSelectedAmount() {
        // Throws NumberFormatException when the field is empty or unparsable, since no default is
        // applied.
        return Double.valueOf(mCustomAmountEditText.getText().toString());
    }

    /**
     * Gets amount in cents (Integer).
     *
     * @return int -> The amount in cents.
     */
    public int getSelectedAmountInCents() {
        // The BigDecimal keeps the double's exact binary value, and rounding to two places HALF_UP
        // before scaling corrects it. For example, 19.99 is held as slightly less than 19.99,
        // rounds back to 19.99 and yields 1999 cents.
        BigDecimal amount = new BigDecimal(getSelectedAmount());
        return amount
                .setScale(2, RoundingMode.HALF_UP)
                .multiply(new BigDecimal(100))
                .intValue();
    }

    public void setConfirmButton(Button button) {
        this.confirmButton = button;
    }

    /**
     * On Amount Change Handler.
     * Used to enable or disable the confirm button.
     */
    private class OnAmountChangeHandler implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Validation method.
         * It checks if the amount input is higher than the specified minimum,
         * and if it's not higher than {@link DialogSelectAmountView#MAXIMUM_TRANSACTION_VALUE}.
         *
         * @param charSequence The value.
         * @param i Start.
         * @param i1 Before.
         * @param i2 Count.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                Double value = Double.parseDouble(charSequence.toString());

                // Both bounds are inclusive. With the default minimum of 2, typing 2 enables the
                // button, while 1.99 or 10000.01 disables it.
                confirmButton.setEnabled(value >= minimumTransactionValue && value <= MAXIMUM_TRANSACTION_VALUE);
            } catch (NumberFormatException nfe) {
                // User has inserted garbage in the input value.
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private class ToggleCustomAmountVisibility implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Flips the "Other" toggle's selected state and swaps which row is visible. The
            // predefined selection and the typed value are left as they are.
            view.setSelected(!view.isSelected());

            // Any visibility other than GONE counts as shown, so the first tap reveals the custom
            // row only if the layout starts it as GONE.
            if (mCustomAmountsLinearLayout.getVisibility() == View.GONE) {
                mCustomAmountsLinearLayout.setVisibility(View.VISIBLE);
                mPredefinedAmountsLinearLayout.setVisibility(View.GONE);
            } else {
                mCustomAmountsLinearLayout.setVisibility(View.GONE);
                mPredefinedAmountsLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ChangeSelectedAmount implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Deselect "Other".
            mCustomAmountToggleTextView.setSelected(false);

            // Deselect previous selection if available.
            if (previousSelected != null) {
                previousSelected.setSelected(false);
            }

            // Mark the "new" view as selected.
            view.setSelected(true);

            // Refresh the previous selection.
            previousSelected = view;

            // Update Amount input.
            if (view instanceof TextView) {
                // Setting the text fires the text watcher, so tapping an amount also updates the
                // confirm button.
                mCustomAmountEditText.setText(view.getContentDescription().toString());
            }
        }
    }

}
