// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs the Play services app,
// which this machine lacks): names the drawable resource of a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
