/*
 * Monetary amount as a double with a currency code that defaults to EUR when none is given,
 * formatted for display by the shared CurrencyFormatter and convertible to and from the SDK
 * CurrencyACO.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.CurrencyFormatter;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.CurrencyACO;

public class CurrencyAmount implements ACOAdapter<CurrencyACO> {

    private double mAmount;
    private String mCurrencyCode = "EUR";

    public CurrencyAmount() {
    }

    public CurrencyAmount(double amount) {
        mAmount = amount;
    }

    public CurrencyAmount(double amount, String currencyCode) {
        mAmount = amount;
        mCurrencyCode = currencyCode;
    }

    public double getAmount() {
        return mAmount;
    }

    public static long toLong(double amount) {
        // Converts to hundredths by rounding half up: 2.5 becomes 250 and 1.999 becomes 200.
        return Double.valueOf(Math.round(amount * 100)).longValue();
    }

    public static int toInt(double amount) {
        // Same rounding as toLong, narrowed to int.
        return (int) Math.round(amount * 100);
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    @Override
    public String toString() {
        return CurrencyFormatter.getInstance().getFormatter().format(mAmount);
    }

    @Override
    public CurrencyAmount fromACO(CurrencyACO currencyACO) {
        return new CurrencyAmount(currencyACO.getAmount(), currencyACO.getCurrencyCode());
    }

    @Override
    public CurrencyACO toACO() {
        return new CurrencyACO(getAmount(), getCurrencyCode());
    }
}
