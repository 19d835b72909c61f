/*
 * Draws a street area as a clickable filled polygon on a Google map and measures how far a point
 * lies from it. select and deselect restyle the polygon stored by setMapRepresentation, so they
 * need it to have run first; removeRepresentationFromMap clears it. distanceTo returns -1 with no
 * locations, 0 for a point inside the shape, and otherwise the metres to the nearest vertex,
 * caching the last answer.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.MapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.List;

public class PolygonMapStreet extends MapStreetRepresentation {

    /**
     * Null until setMapRepresentation adds the shape, and null again after removal.
     */
    private Polygon mPolygon;
    /**
     * With the next field, forms a one-entry cache reused only when distanceTo receives an equal
     * LatLng.
     */
    private double mLastDistance;
    private LatLng mLocationOfLastDistance;

    public Polygon getPolygon() {
        return mPolygon;
    }

    public PolygonMapStreet(MapActivity.StreetsMapController mapController, MapStreet street, String distanceToLabel) {
        super(mapController, street, distanceToLabel);
    }

    @Override
    public void setMapRepresentation(GoogleMap map) {
        // Check if there are locations
        if (!hasLocations()) {
            // With no locations no polygon is created and mPolygon stays null.
            return;
        }

        List<LatLng> points = getLatLngPoints(true);

        // Create polygon and add it to the map
        PolygonOptions options = new PolygonOptions()
                .addAll(points)
                .strokeColor(getStrokeColor())
                .strokeWidth(2)
                .strokeJointType(JointType.ROUND)
                .zIndex(1)
                .clickable(true)
                .fillColor(getUnselectedColor());
        mPolygon = map.addPolygon(options);
    }

    @Override
    public void removeRepresentationFromMap() {
        // Remove the polygon from the map
        if (mPolygon != null) {
            mPolygon.remove();
            // Clearing the field makes a second removal call a no-op.
            mPolygon = null;
        }
    }

    @Override
    public void select() {
        mPolygon.setFillColor(getSelectedColor());
        mPolygon.setStrokeColor(getStrokeColor());
        // Z-index 2 draws the selected area above unselected ones, which sit at 1.
        mPolygon.setZIndex(2);
    }

    @Override
    public void deselect() {
        mPolygon.setFillColor(getUnselectedColor());
        mPolygon.setStrokeColor(getStrokeColor());
        mPolygon.setZIndex(1);
    }

    @Override
    public double distanceTo(LatLng point) {
        if (!hasLocations()) {
            return -1;
        }

        // Check last calculated distance
        if (point.equals(mLocationOfLastDistance)) {
            return mLastDistance;
        }

        // Get points that define the polygon
        List<LatLng> points = getLatLngPoints();

        // Check if the point lies inside the polygon
        if (PolyUtil.containsLocation(point.latitude, point.longitude, getLatLngPoints(),false)) {
            // Inside points return 0 without updating the cache.
            return 0;
        }

        // Calculate the min distance between all points and save the smallest
        double smallestDistance = SphericalUtil.computeDistanceBetween(point, points.get(0));

        // Only vertices are measured, starting from the first; vertices 120 m and 45 m away give
        // 45, even for a point beside the middle of a long edge.
        for (LatLng p : points) {
            double distance = SphericalUtil.computeDistanceBetween(point, p);
            if (distance < smallestDistance) {
                smallestDistance = distance;
            }
        }

        mLastDistance = smallestDistance;
        mLocationOfLastDistance = point;

        return smallestDistance;
    }

}
