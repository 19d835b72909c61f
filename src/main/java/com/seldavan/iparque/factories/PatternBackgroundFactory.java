/*
 * Loads the triangle pattern drawable and tints it with a colour, defaulting to the app's primary
 * colour when no colour is given. The one-argument get resolves that colour and delegates to the
 * two-argument form, which does the loading and tinting.
 */
package com.seldavan.iparque.factories;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.seldavan.iparque.R;

public class PatternBackgroundFactory {

    public static Drawable get(Context context) {
        // On API 23 and later the theme-aware getColor overload is called with a null theme, and
        // older releases use the single-argument form.
        int primaryColor = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ? context.getResources().getColor(R.color.colorPrimary, null)
                : context.getResources().getColor(R.color.colorPrimary);
        return get(context, primaryColor);
    }

    public static Drawable get(Context context, int color) {
        Drawable drawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ? context.getDrawable(R.drawable.bg_triangle_pattern)
                : context.getResources().getDrawable(R.drawable.bg_triangle_pattern);
        // OVERLAY mode blends the colour with the pattern's own pixels instead of painting a flat
        // colour over them.
        drawable.setColorFilter(color, PorterDuff.Mode.OVERLAY);
        return drawable;
    }
}
