// Stand-in for Google Maps' MarkerOptions (play-services-maps needs the Play services app, which
// this machine lacks).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng mPosition;
    private boolean mDraggable;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
