/*
 * Parses HTML into styled text, using Html.fromHtml with legacy mode from API 24 on and the
 * single-argument form before it.
 */
package com.seldavan.iparque.helpers;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class StringHelper {

    public static Spanned fromHtml(String html){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
