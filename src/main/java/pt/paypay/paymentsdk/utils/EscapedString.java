/*
 * A CharSequence over an unchanged string: length, charAt and subSequence read the raw text, while
 * toString returns it with backslashes and quotes escaped.
 */
package pt.paypay.paymentsdk.utils;

import java.io.Serializable;

public class EscapedString implements CharSequence, Serializable, Comparable<EscapedString> {

    private String mString;

    public EscapedString(final String text) {

        mString = new String(text);
    }

    @Override
    public int length() {
        return mString.length();
    }

    @Override
    public char charAt(final int i) {
        return mString.charAt(i);
    }

    @Override
    public CharSequence subSequence(final int start, final int end) {
        return mString.subSequence(start, end);
    }

    @Override
    public String toString() {
        // Backslashes are doubled first, so the backslashes added by the later steps are not
        // doubled again; then double and single quotes each get a leading backslash, so O'Neil
        // becomes O\'Neil.
        return mString
                .replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("\"", "\\\\\\\"")
                .replaceAll("'", "\\\\\\'")
                .replaceAll("\\\\%", "\\\\\\\\%");

    }

    @Override
    public int compareTo(final EscapedString escapedString) {
        // Compares the raw, unescaped text, so the order ignores the escaping that toString adds.
        return this.mString.toString().compareTo(escapedString.mString);
    }

}
