/*
 * Builds money formatters for one process-wide currency held in a lazily created static instance.
 * The currency comes from the stored code, or from the default locale when that is null. Its
 * symbol is appended as a suffix to number patterns that always use ',' for grouping and '.' for
 * decimals.
 */
package com.seldavan.iparque.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

public class CurrencyFormatter {

    public static final String DEFAULT_CURRENCY_CODE = "EUR";
    private static final String DEFAULT_CURRENCY_SYMBOL = "€";
    private static final String DECIMAL_FORMAT = "#,##0.00";
    private static final String DECIMAL_FORMAT_WITH_LEADING_SIGN = "+#,##0.00;-#";
    private static final String INTEGER_FORMAT = "#,##0";

    private final String mCurrencyCode;
    private final DecimalFormatSymbols mSymbols;

    private static CurrencyFormatter mInstance;

    /**
     * The separators are fixed here instead of taken from the locale, so 1234.5 always prints as
     * "1,234.50" before the symbol.
     */
    CurrencyFormatter(String currencyCode) {
        mCurrencyCode = currencyCode;

        mSymbols = new DecimalFormatSymbols();
        mSymbols.setGroupingSeparator(',');
        mSymbols.setDecimalSeparator('.');
    }

    public static void init(String currencyCode) {
        mInstance = new CurrencyFormatter(currencyCode);
    }

    public static CurrencyFormatter getInstance() {
        // Without an earlier init the instance defaults to EUR; a later init swaps in a new
        // instance for all later callers.
        if (mInstance == null) {
            init(DEFAULT_CURRENCY_CODE);
        }

        return mInstance;
    }

    public Currency getCurrency() {
        if (mCurrencyCode!= null) {
            return Currency.getInstance(mCurrencyCode);
        }
        else {
            return Currency.getInstance(Locale.getDefault());
        }
    }

    public String getCurrencySymbol() {
        String symbol = getCurrency().getSymbol();

        // The generic currency sign is returned when no symbol is known, and it is swapped for the
        // euro sign.
        if (symbol.equals("¤")) {
            symbol = DEFAULT_CURRENCY_SYMBOL;
        }

        return symbol;
    }

    public DecimalFormat getFormatWithoutCurrency() {
        return new DecimalFormat(DECIMAL_FORMAT, mSymbols);
    }

    public DecimalFormat getFormatter() {
        return getFormatter(false);
    }

    public DecimalFormat getFormatter(Boolean displayPositiveSign) {
        String currencySymbol = getCurrencySymbol();
        String format = (displayPositiveSign ? DECIMAL_FORMAT_WITH_LEADING_SIGN : DECIMAL_FORMAT);

        try {
            // The symbol goes before ';' and at the end, so the sign pattern with "€" becomes
            // "+#,##0.00€;-#€": 12.5 prints "+12.50€" and -3 prints "-3.00€".
            return new DecimalFormat(format.replace(";", currencySymbol + ";") + currencySymbol, mSymbols);
        }
        catch (IllegalArgumentException e) {
            // A symbol that makes the pattern invalid falls back to the euro sign.
            return new DecimalFormat(format.replace(";", DEFAULT_CURRENCY_SYMBOL + ";") + DEFAULT_CURRENCY_SYMBOL, mSymbols);
        }
    }

    public DecimalFormat getFormatterWithoutDecimalPlaces() {
        String currencySymbol = getCurrencySymbol();

        // There are no fraction digits, so values round half-even: 1234.5 prints "1,234€".
        return new DecimalFormat(INTEGER_FORMAT + currencySymbol, mSymbols);
    }
}
