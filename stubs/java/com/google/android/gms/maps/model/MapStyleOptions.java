// Stand-in for Google Maps' MapStyleOptions (play-services-maps needs the Play services app,
// which this machine lacks): the JSON style a map is given; nothing is drawn here.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String mJson;

    public MapStyleOptions(String json) {
        mJson = json;
    }

    public String getJson() {
        return mJson;
    }
}
