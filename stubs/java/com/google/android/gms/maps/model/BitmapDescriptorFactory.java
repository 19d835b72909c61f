// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps needs the Play services
// app, which this machine lacks).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
