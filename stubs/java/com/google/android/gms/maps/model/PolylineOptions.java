// Stand-in for Google Maps' PolylineOptions (play-services-maps needs the Play services app, which
// this machine lacks).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<>();
    private float mWidth = 10;
    private int mColor = 0xff000000;
    private float mZIndex;
    private int mJointType = JointType.DEFAULT;
    private boolean mClickable;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) mPoints.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        mJointType = jointType;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        mClickable = clickable;
        return this;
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

    public float getZIndex() {
        return mZIndex;
    }

    public int getJointType() {
        return mJointType;
    }

    public boolean isClickable() {
        return mClickable;
    }
}
