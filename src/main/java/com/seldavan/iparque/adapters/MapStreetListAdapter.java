/*
 * Backs the map's street list. It asks the StreetsMapController for the streets, the selected
 * street and the car location, and keeps at most the ten streets nearest the car, nearest first,
 * minus the selected one. Each row shows the street name and a formatted distance to the car.
 */
package com.seldavan.iparque.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavan.iparque.MapActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.models.MapStreetRepresentation;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MapStreetListAdapter extends ArrayAdapter<MapStreetRepresentation> {
    private static final String TAG = "MapStreetListAdapter";

    /**
     * Minimum displayable distance in the set unit. Everything that has a lower distance will just display the less than symbol.
     */
    private static final int MIN_DISPLAY_DISTANCE = 5; // currently set on meter
    /**
     * Shown, with the meter unit, for any distance of MIN_DISPLAY_DISTANCE or less, e.g. "<5 m".
     */
    private static final String MIN_DISPLAY_DISTANCE_LABEL = "<" + MIN_DISPLAY_DISTANCE;
    private static final String METER_UNIT_LABEL = "m";
    private static final String KILOMETER_UNIT_LABEL = "km";


    private MapActivity.StreetsMapController mMapController;

    public MapStreetListAdapter(MapActivity.StreetsMapController mapController) {
        // The resource id is -1 because getView inflates map_streets_item itself.
        super(mapController.getContext(), -1);
        this.mMapController = mapController;
    }

    @Override
    public void addAll(Collection<? extends MapStreetRepresentation> collection) {
        Log.d(TAG, "Start Calculating Distances and Sorting Streets");
        // Copied so that sorting does not reorder the caller's collection.
        List<MapStreetRepresentation> sortedList = new ArrayList<>();
        sortedList.addAll(collection);
        sortedList = sortByDistance(sortedList, mMapController.getCarLocation());
        // Only the first ten after sorting are kept; e.g. 15 streets become the 10 nearest, and
        // fewer than ten are all kept.
        super.addAll(sortedList.subList(0, sortedList.size() > 10 ? 10 : sortedList.size()));
        Log.d(TAG, "End Calculating Distances and Sorting Streets");
    }

    public void update() {
        clear();

        List<MapStreetRepresentation> streetReps = mMapController.getStreets();

        MapStreetRepresentation selectedRep = mMapController.getSelectedStreet();

        // A missing street list or a missing selected street leaves the list empty, and the view
        // is still notified.
        if (streetReps == null || streetReps.isEmpty() || selectedRep == null){
            notifyDataSetChanged();
            return;
        }

        addAll(streetReps);
        // Removed after the cap to ten; if the selected street is not among the ten nearest,
        // remove finds nothing and ten rows remain.
        remove(selectedRep);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        // Get the data item for this position
        MapStreetRepresentation mapStreet = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.map_streets_item, parent, false);
        }
        // Lookup view for data population

        TextView tvStreet = (TextView) view.findViewById(R.id.tv_street);
        TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);

        tvStreet.setText(mapStreet.getName());

        LatLng carLocation = mMapController.getCarLocation();

        // With no car location, -1 is passed so the distance text is empty.
        if (carLocation == null)
            tvDistance.setText(styleDistance(-1));
        else
            tvDistance.setText(styleDistance(mapStreet.distanceTo(carLocation)));

        return view;
    }

    /**
     * Called to change the distance style on the list
     * @param distanceInMeters distance in meters to be parsed
     */
    public static String styleDistance(double distanceInMeters){
        String distanceString;

        // Negative input means unknown and gives an empty string; 3 and exactly 5 both give "<5
        // m", since the check is strictly greater than.
        if (distanceInMeters < 0)
            distanceString = "";
        else if (distanceInMeters > MIN_DISPLAY_DISTANCE){
            if (distanceInMeters < 1000){
                // Below 1000 the value is rounded to whole meters, e.g. 742.6 gives "743 m".
                distanceString = Math.round(distanceInMeters) + " " + METER_UNIT_LABEL;
            } else {
                DecimalFormat rounded = new DecimalFormat("#.##");
                // Rounded to whole meters, then converted to km and shown with up to two decimals;
                // e.g. 2504.4 becomes 2504, then 2.504, then "2.5 km".
                distanceInMeters = (Math.round(distanceInMeters) / 1000.0);
                // The comma is replaced because DecimalFormat uses the locale's decimal separator,
                // which can be a comma.
                distanceString =  rounded.format(distanceInMeters).replace(',', '.') + " " + KILOMETER_UNIT_LABEL;

            }
        } else {
            distanceString = MIN_DISPLAY_DISTANCE_LABEL + " " + METER_UNIT_LABEL;
        }

        return distanceString;
    }

    private List<MapStreetRepresentation> sortByDistance(List<MapStreetRepresentation> streets, final LatLng carLocation){
        Collections.sort(streets, (left, right) -> {
            // With no car location every pair compares equal, and Collections.sort is stable, so
            // the input order is kept.
            if (carLocation == null)
                return 0;

            double distanceDiff = left.distanceTo(carLocation) - right.distanceTo(carLocation);

            // The sign of the difference is used instead of casting the double, so gaps under one
            // unit still order correctly.
            int factor = 0;
            if (distanceDiff > 0)
                factor = 1;
            else if (distanceDiff < 0)
                factor = -1;

            return factor;
        });

        return streets;
    }
}
