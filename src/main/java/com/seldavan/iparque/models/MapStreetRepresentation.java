/*
 * Base for a street drawn on a GoogleMap, built from a MapStreet plus a map controller that
 * supplies the context and the map. The nested Builder checks that both were given, then reads the
 * type id of the street's first location. It returns a PolygonMapStreet for POLYGON, and a
 * PolylineMapStreet for POLYLINE, NOT_SET or a street with no locations. Subclasses draw, remove,
 * select and measure distance. This class supplies the shared fill and stroke colors, each
 * computed once and cached, and flattens the locations into LatLng points.
 */
package com.seldavan.iparque.models;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

import com.seldavan.iparque.MapActivity;
import com.seldavan.iparque.helpers.ColorHelperKt;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class MapStreetRepresentation extends MapStreet {

    protected static final float MAP_SELECTED_POLIGON_ALPHA = (float) 0.75;
    protected static final float MAP_UNSELECTED_POLIGON_ALPHA = (float) 0.35;
    protected static final float MAP_POLIGON_STROKE_ALPHA = (float) 1.0; 
    protected static final float MAP_POLIGON_STROKE_WIDTH = 2;

    /**
     * Set only by the constructor; getContext and getMap delegate to it, and the color getters
     * need its context.
     */
    private MapActivity.StreetsMapController mMapController;

    /**
     * Zero means not yet computed; each color getter fills its own field on first use and returns
     * the cached value afterwards.
     */
    private int unselectedColor = 0;
    private int selectedColor = 0;
    private int strokeColor = 0;

    // Initialize method
    public abstract void setMapRepresentation(GoogleMap googleMap);
    public abstract void removeRepresentationFromMap();

    public abstract double distanceTo(LatLng mapPoint);
    public abstract void select();
    public abstract void deselect();

    // builder pattern - Static class definition
    public static class Builder {

        private MapActivity.StreetsMapController mMapController;
        private MapStreet mMapStreet;
        private String mColor;

        public Builder setMapController(MapActivity.StreetsMapController mapController) {
            mMapController = mapController;
            return this;
        }

        public Builder setMapStreet(MapStreet mapStreet) {
            mMapStreet = mapStreet;
            return this;
        }

        public Builder setColor(String color) {
            mColor = color;
            return this;
        }

        /**
         * Throws RuntimeException if the controller or the street is missing; the color may be
         * left null.
         */
        public MapStreetRepresentation build() {

            if (mMapController == null) {
                throw new RuntimeException("You need to set a map controller to instantiate a MapStreetRepresentation");
            }

            if (mMapStreet == null) {
                throw new RuntimeException("You need to set a MapStreet to instantiate a MapStreetRepresentation");
            }

            List<MapStreetLocation> mapStreetLocations = mMapStreet.getLocations();

            // The type of the first location decides the representation
            int mapStreetType = -1;
            // With no locations the type stays -1, which equals NOT_SET, so an empty street
            // becomes a polyline.
            if (!mapStreetLocations.isEmpty()) {
                MapStreetLocation firstLocation = mapStreetLocations.get(0);
                mapStreetType = firstLocation.getType().getId();
            }

            // Example: a first location with type id 2 gives a polygon, id 1 or -1 gives a
            // polyline, and id 3 falls to the default and throws.
            switch (mapStreetType) {

                case MapStreetLocationType.POLYGON:
                    return new PolygonMapStreet(mMapController, mMapStreet, mColor);

                case MapStreetLocationType.POLYLINE:
                case MapStreetLocationType.NOT_SET:
                    return new PolylineMapStreet(mMapController, mMapStreet, mColor);

                default:
                    throw new RuntimeException("Invalid MapStreet type.");
            }
        }
    }

    // static instantiator
    public static void newMapRepresentation(MapActivity.StreetsMapController mapController, MapStreet mapStreet) {
        // The built object is not returned or stored; only its construction happens here.
        new MapStreetRepresentation.Builder()
                .setMapController(mapController)
                .setMapStreet(mapStreet)
                .build();
    }

    /**
     * Copies id, name, zone and the location list from the given street into the MapStreet
     * superclass, together with the color.
     */
    protected MapStreetRepresentation(MapActivity.StreetsMapController mapController, MapStreet mapStreet, String color) {
        super(mapStreet.getId(), mapStreet.getName(), mapStreet.getZone(), mapStreet.getLocations(), color);
        mMapController = mapController;
    }

    // utils
    public Context getContext() {
        return mMapController.getContext();
    }

    public GoogleMap getMap() {
        return mMapController.getMap();
    }

    public int getUnselectedColor() {
        // Parses the street color with the controller's context and replaces its alpha with the
        // unselected fill alpha, 0.35 as a fraction.
        if (unselectedColor == 0) {
            unselectedColor = ColorUtils.setAlphaComponent(getParsedColor(getContext()), ColorHelperKt.convertAlphaPercentageFormatToRgb(MAP_UNSELECTED_POLIGON_ALPHA));
        }
        return unselectedColor;
    }

    public int getSelectedColor() {
        if (selectedColor == 0) {
            // Same color with the stronger selected fill alpha, 0.75 as a fraction.
            selectedColor = ColorUtils.setAlphaComponent(getParsedColor(getContext()), ColorHelperKt.convertAlphaPercentageFormatToRgb(MAP_SELECTED_POLIGON_ALPHA));
        }
        return selectedColor;
    }

    public int getStrokeColor() {
        if (strokeColor == 0) {
            // Same color at full alpha, used for outlines.
            strokeColor = ColorUtils.setAlphaComponent(getParsedColor(getContext()), ColorHelperKt.convertAlphaPercentageFormatToRgb(MAP_POLIGON_STROKE_ALPHA));
        }
        return  strokeColor;
    }

    /**
     * Walks locations in order and each location's points in order, so the result keeps drawing
     * order. With onlyOriginals true, points whose isOriginal() is false are skipped. Example:
     * locations with points [a, b] and [c], where b is not original, give [a, b, c] for false and
     * [a, c] for true.
     */
    public List<LatLng> getLatLngPoints(boolean onlyOriginals) {
        List<LatLng> list = new ArrayList<>();
        List<MapStreetLocation> mapStreetLocations = getLocations();
        for (int i = 0; i < mapStreetLocations.size(); i++) {
            List<GpsLocation> points = mapStreetLocations.get(i).getPoints();
            for (int j = 0; j < points.size(); j++) {
                if (!onlyOriginals || points.get(j).isOriginal())
                    list.add(points.get(j).toLatLng());
            }
        }
        return list;
    }

    /**
     * Returns every point, original or not.
     */
    public List<LatLng> getLatLngPoints() {
        return getLatLngPoints(false);
    }

    @Override
    public String toString() {
        return "#" + getId() + " " + getName();
    }

    @Override
    public boolean equals(Object obj) {
        // Two representations are equal when their ids match; any other object is compared by
        // MapStreet.equals.
        if (obj instanceof MapStreetRepresentation) {
            return (((MapStreetRepresentation) obj).getId() == getId());
        }
        return super.equals(obj);
    }

    /**
     * Wraps the coordinates in a LatLng and uses the subclass's distance rule.
     */
    public double distanceTo(double latitude, double longitude) {
        return distanceTo(new LatLng(latitude, longitude));
    }
}
