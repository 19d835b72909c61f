// Stand-in for Google Maps' Polyline (play-services-maps needs the Play services app, which this
// machine lacks): a line kept on its map until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> mMap;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private int mColor;
    private float mZIndex;
    private boolean mClickable;

    /** Kept in map, the collection of the lines on a map. */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        mMap = map;
        mPoints = new ArrayList<>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
        mZIndex = options.getZIndex();
        mClickable = options.isClickable();
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void remove() {
        mMap.remove(this);
    }
}
