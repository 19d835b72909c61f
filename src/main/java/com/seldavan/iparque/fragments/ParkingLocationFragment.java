/*
 * Shows where a parking took place: the street, the city and the entity name. newInstance copies
 * those names from the location and the application into the arguments, onCreate reads them back
 * into fields, and onCreateView binds them to text views.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.models.IParkingLocation;

public class ParkingLocationFragment extends BaseFragment {

    private static final String ARG_STREET_NAME = "streetName";
    private static final String ARG_ZONE_NAME = "zoneName";
    private static final String ARG_CITY_NAME = "cityName";
    private static final String ARG_ENTITY_NAME = "entityName";

    private TextView mStreetNameTextView;
    private TextView mCityNameTextView;
    private TextView mEntityNameTextView;
    private String mStreetName;
    private String mZoneName;
    private String mCityName;
    private String mEntityName;

    public ParkingLocationFragment() {

    }

    /**
     * Needs a location whose street, zone and city are all non-null, because getName is called on
     * each of them.
     */
    public static ParkingLocationFragment newInstance(IParkingLocation parkingLocation) {
        ParkingLocationFragment fragment = new ParkingLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREET_NAME, parkingLocation.getStreet().getName());
        args.putString(ARG_ZONE_NAME, parkingLocation.getZone().getName());
        args.putString(ARG_CITY_NAME, parkingLocation.getCity().getName());
        // The entity name is read from the application instance when the fragment is created, not
        // from the location passed in.
        args.putString(ARG_ENTITY_NAME, BaseApplication.getInstance().getEntityName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every name stays null, and the text views end up empty.
        if (getArguments() != null) {
            mStreetName = getArguments().getString(ARG_STREET_NAME);
            mZoneName = getArguments().getString(ARG_ZONE_NAME);
            mCityName = this.getArguments().getString(ARG_CITY_NAME);
            mEntityName = this.getArguments().getString(ARG_ENTITY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parking_location, container, false);
        mStreetNameTextView = rootView.findViewById(R.id.tv_street);
        mCityNameTextView = rootView.findViewById(R.id.tv_city_name);
        mEntityNameTextView = rootView.findViewById(R.id.tv_entity_name);

        // Only the street, city and entity have views here, so the zone name read in onCreate is
        // never displayed.
        mStreetNameTextView.setText(mStreetName);
        mCityNameTextView.setText(mCityName);
        mEntityNameTextView.setText(mEntityName);

        return rootView;
    }
}
