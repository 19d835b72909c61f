// Stand-in for Google Maps' Marker (play-services-maps needs the Play services app, which this
// machine lacks): a marker kept on its map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> mMap;
    private LatLng mPosition;
    private final boolean mDraggable;
    private final BitmapDescriptor mIcon;

    /** Kept in map, the collection of the markers on a map. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        mMap = map;
        mPosition = options.getPosition();
        mDraggable = options.isDraggable();
        mIcon = options.getIcon();
        map.add(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void remove() {
        mMap.remove(this);
    }
}
