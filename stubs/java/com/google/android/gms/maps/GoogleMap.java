// Stand-in for Google Maps' GoogleMap (play-services-maps needs the Play services app, which this
// machine lacks): keeps the markers, lines and areas added to it, its camera, map type, padding and
// my-location layer, and hands a user's gestures to the app's listeners: click, longClick and
// dragMarker play a tap, a long press and a marker drag at a point. Nothing is drawn; the geometry
// is android-maps-utils'.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    /** How far from a finger's point a touch still reaches something, in dp. */
    private static final float TOUCH_RADIUS_DP = 24;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private final Rect mPadding = new Rect();
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mStyle;
    private float mMaxZoom = 21;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private boolean mMyLocationEnabled;
    private LocationSource mLocationSource;
    private LocationSource mActiveSource;
    private Location mMyLocation;
    private OnMapClickListener mMapClickListener;
    private OnMapLongClickListener mMapLongClickListener;
    private OnMarkerDragListener mMarkerDragListener;
    private OnPolylineClickListener mPolylineClickListener;
    private OnPolygonClickListener mPolygonClickListener;

    GoogleMap(View view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mStyle = style;
        return true;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public void setMaxZoomPreference(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, mMarkers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, mPolylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, mPolygons);
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        if (update.bounds == null) {
            mZoom = Math.min(update.zoom, mMaxZoom);
            return;
        }
        // The zoom at which the box fills the map inside its padding; a map not laid out yet keeps
        // its zoom. At zoom z the world is 256 * 2^z dp wide (Web Mercator).
        float density = mView.getResources().getDisplayMetrics().density;
        double width = (mView.getWidth() - mPadding.left - mPadding.right - 2 * update.padding) / density;
        double height = (mView.getHeight() - mPadding.top - mPadding.bottom - 2 * update.padding) / density;
        if (width <= 0 || height <= 0) return;
        LatLngBounds box = update.bounds;
        double spanX = (box.northeast.longitude - box.southwest.longitude) / 360;
        double spanY = mercatorY(box.southwest.latitude) - mercatorY(box.northeast.latitude);
        double zoom = Math.min(log2(width / 256 / spanX), log2(height / 256 / spanY));
        mZoom = (float) Math.min(zoom, mMaxZoom);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Needs the location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mView.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mView.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
        updateLocationLayer();
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
        updateLocationLayer();
    }

    /** The last fix the my-location layer showed, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mMapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mMarkerDragListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        mPolylineClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        mPolygonClickListener = listener;
    }

    /**
     * A tap at point: the topmost clickable area holding it or clickable line under the finger
     * gets it, else the map.
     */
    public void click(LatLng point) {
        Object shape = null;
        float zIndex = Float.NEGATIVE_INFINITY;
        double reach = metresPerPixel(point) * TOUCH_RADIUS_DP * mView.getResources().getDisplayMetrics().density;
        for (Polygon polygon : mPolygons) {
            if (polygon.isClickable() && polygon.getZIndex() > zIndex && PolyUtil.containsLocation(point, polygon.getPoints(), false)) {
                shape = polygon;
                zIndex = polygon.getZIndex();
            }
        }
        for (Polyline line : mPolylines) {
            double tolerance = Math.max(reach, metresPerPixel(point) * line.getWidth() / 2);
            if (line.isClickable() && line.getZIndex() > zIndex && PolyUtil.isLocationOnPath(point, line.getPoints(), false, tolerance)) {
                shape = line;
                zIndex = line.getZIndex();
            }
        }
        if (shape instanceof Polygon) {
            if (mPolygonClickListener != null) mPolygonClickListener.onPolygonClick((Polygon) shape);
        } else if (shape instanceof Polyline) {
            if (mPolylineClickListener != null) mPolylineClickListener.onPolylineClick((Polyline) shape);
        } else if (mMapClickListener != null) {
            mMapClickListener.onMapClick(point);
        }
    }

    /** A long press at point. */
    public void longClick(LatLng point) {
        if (mMapLongClickListener != null) mMapLongClickListener.onMapLongClick(point);
    }

    /**
     * A finger pressing the draggable marker at from and dropping it at to; false when no
     * draggable marker is within reach of from.
     */
    public boolean dragMarker(LatLng from, LatLng to) {
        double reach = metresPerPixel(from) * TOUCH_RADIUS_DP * mView.getResources().getDisplayMetrics().density;
        for (Marker marker : mMarkers) {
            if (marker.isDraggable() && SphericalUtil.computeDistanceBetween(marker.getPosition(), from) <= reach) {
                if (mMarkerDragListener != null) mMarkerDragListener.onMarkerDragStart(marker);
                marker.setPosition(to);
                if (mMarkerDragListener != null) mMarkerDragListener.onMarkerDrag(marker);
                if (mMarkerDragListener != null) mMarkerDragListener.onMarkerDragEnd(marker);
                return true;
            }
        }
        return false;
    }

    private void updateLocationLayer() {
        LocationSource source = mMyLocationEnabled ? mLocationSource : null;
        if (source == mActiveSource) return;
        if (mActiveSource != null) mActiveSource.deactivate();
        mActiveSource = source;
        if (source != null) source.activate(location -> mMyLocation = location);
    }

    /** Ground metres a pixel spans at the camera's zoom, at point's latitude. */
    private double metresPerPixel(LatLng point) {
        return 156543.03392 * Math.cos(Math.toRadians(point.latitude)) / Math.pow(2, mZoom)
                / mView.getResources().getDisplayMetrics().density;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
