/*
 * Draws a street as a clickable polyline, 30 screen pixels wide, and reports how far a point lies
 * from it. setMapRepresentation adds the line through getMap(), not the map argument, and select
 * and deselect then change only its colour and z-index. distanceTo returns -1 with no locations,
 * otherwise the metres to the nearest vertex, remembering the last answer.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.MapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.List;

public class PolylineMapStreet extends MapStreetRepresentation {

    /**
     * Null until setMapRepresentation adds the line; reset to null on removal.
     */
    private Polyline mPolyline;
    /**
     * With the next field, a one-entry cache keyed by LatLng equality.
     */
    private double mLastDistance;
    private LatLng mLocationOfLastDistance;

    public Polyline getPolyline() {
        return mPolyline;
    }

    public PolylineMapStreet(MapActivity.StreetsMapController mapController, MapStreet street, String distanceToLabel) {
        super(mapController, street, distanceToLabel);
    }

    @Override
    public void setMapRepresentation(GoogleMap map) {
        // Check if there are locations
        if (!hasLocations()) {
            return;
        }

        List<LatLng> points = getLatLngPoints(true);

        // Create polyline and add it to the map
        PolylineOptions options = new PolylineOptions()
                .addAll(points)
                .jointType(JointType.ROUND)
                .zIndex(1)
                .width(30)
                .clickable(true)
                .color(getUnselectedColor());
        mPolyline = getMap().addPolyline(options);
    }

    @Override
    public void removeRepresentationFromMap() {
        // Remove the polyline from the map
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    @Override
    public void select() {
        mPolyline.setColor(getSelectedColor());
        // Z-index 2 lifts the selected street above deselected ones at 1.
        mPolyline.setZIndex(2);
    }

    @Override
    public void deselect() {
        mPolyline.setColor(getUnselectedColor());
        mPolyline.setZIndex(1);
    }

    @Override
    public double distanceTo(LatLng point) {
        if (!hasLocations()) {
            // computeDistanceBetween never yields a negative value, so -1 cannot be mistaken for a
            // distance.
            return -1;
        }

        // Get last calculated distance
        if (point.equals(mLocationOfLastDistance)) {
            return mLastDistance;
        }

        List<LatLng> points = getLatLngPoints();

        // Calculate the min distance between all points and save the smallest
        double smallestDistance = SphericalUtil.computeDistanceBetween(point, points.get(0));

        // Keeps the minimum over all vertices; vertices 200, 80 and 150 m away yield 80.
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
