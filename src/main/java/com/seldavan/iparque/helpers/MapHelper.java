package com.seldavan.iparque.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Hands a location over to the device's maps application.
 */
public class MapHelper {

    /**
     * Opens the maps application on the location, e.g. the parked car, so the driver can get
     * directions to it. Locale.US keeps the decimal point whatever the device's language.
     */
    public static void navigateToLocation(Context context, double latitude, double longitude) {
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f", latitude, longitude, latitude, longitude));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
