package com.seldavan.iparque.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.seldavan.iparque.helpers.CurrencyFormatter;

/**
 * A TextView that is formatted to display prices according to standards set on: {@link CurrencyFormatter}.
 */
public class CurrencyTextView extends AppCompatTextView {
    private double mBalance;

    /**
     * Normal constructor as in TextView
     *
     * @param context Context.
     * @param attrs Attribute Set.
     */
    public CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives value representing the amount in cents.
     *
     * @param value The amount in cents.
     */
    public void setText(long value) {
        this.setText(value, false);
    }

    public void setText(long value, boolean forceDecimalPlaces) {
        // Cents become euros as a double, e.g. 1250 becomes 12.5.
        this.setText(value / 100d, forceDecimalPlaces);
    }

    public void setText(double balance) {
        this.setText(balance, false);
    }

    /**
     * Receives value as double.
     *
     * @param balance The amount in euros.
     */
    public void setText(double balance, boolean forceDecimalPlaces) {
        // The raw value is kept so getValueText can reformat it without the currency symbol.
        mBalance = balance;
        CurrencyFormatter formatter = CurrencyFormatter.getInstance();
        this.setText(formatter.getFormatter(forceDecimalPlaces).format(balance));
    }

    /**
     * Receive value as integer, displayed without decimal places.
     *
     * @param balance The amount.
     */
    public void setTextInteger(int balance) {
        // The integer is kept in mBalance, so getValueText formats it with the currency-less
        // format, not the no-decimals one.
        this.mBalance = balance;
        CurrencyFormatter formatter = CurrencyFormatter.getInstance();
        this.setText(formatter.getFormatterWithoutDecimalPlaces().format(balance));
    }

    /**
     * Gets formatted value without currency symbol
     *
     * @return String -> formatted value without currency symbol
     */
    public String getValueText() {
        return "" + CurrencyFormatter.getInstance().getFormatWithoutCurrency().format(this.mBalance);
    }
}
