// Stand-in for Google Maps' Polygon (play-services-maps needs the Play services app, which this
// machine lacks): an area kept on its map until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> mMap;
    private final List<LatLng> mPoints;
    private final float mStrokeWidth;
    private int mStrokeColor;
    private int mFillColor;
    private float mZIndex;
    private boolean mClickable;

    /** Kept in map, the collection of the areas on a map. */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        mMap = map;
        mPoints = new ArrayList<>(options.getPoints());
        mStrokeWidth = options.getStrokeWidth();
        mStrokeColor = options.getStrokeColor();
        mFillColor = options.getFillColor();
        mZIndex = options.getZIndex();
        mClickable = options.isClickable();
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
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
