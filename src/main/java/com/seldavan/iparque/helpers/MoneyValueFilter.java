package com.seldavan.iparque.helpers;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Passing false and true allows unsigned decimal input. This filter also caps the digits after the
 * dot, 2 by default.
 */
public class MoneyValueFilter extends DigitsKeyListener {
    private int digits = 2;

    public MoneyValueFilter() {
        super(false,true);
    }

    public void setDigits(int d) {
        digits = d;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len - (dend - dstart) > digits) ? "" : new SpannableStringBuilder(source, start, end);
            }
        }

        // A typed dot turns the text after the cursor into decimals. Example: "1234" with the
        // cursor after "1" leaves 3 following digits, so the dot is rejected.
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been typed
                // check if the amount of digits until the end is less the decimal digits
                return (dlen - dend + (end - (i + 1)) > digits) ? "" : new SpannableStringBuilder(source, start, end);
            }
        }
        // if the dot is not found, let new input pass
        return new SpannableStringBuilder(source, start, end);
    }
}
