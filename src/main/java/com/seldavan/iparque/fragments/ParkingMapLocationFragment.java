/*
 * Shows where the driver's car is parked on a small fixed map, with the street and city names and
 * a button that starts navigation to the car. newInstance packs the street name, city name and car
 * coordinates into the arguments bundle, and onCreate unpacks them into fields. onCreateView binds
 * the names and the button, and onViewCreated asks the child map fragment for its map. The map
 * arrives later in onMapReady, which places the marker and the camera. Every later step reads
 * mCarLocation, so the fragment has to be built through newInstance.
 */
package com.seldavan.iparque.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.helpers.MapHelper;
import com.seldavan.iparque.models.IParkingLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

public class ParkingMapLocationFragment extends BaseFragment implements OnMapReadyCallback {

    private static final String ARG_CAR_LAT = "carLat";
    private static final String ARG_CAR_LNG = "carLng";
    private static final String ARG_CITY_NAME = "cityName";
    private static final String ARG_STREET_NAME = "streetName";
    private String mStreetName;
    private String mCityName;
    private TextView mStreetNameTextView;
    private TextView mCityNameTextView;
    private ImageButton mNavigateButton;
    private GoogleMap mMap;
    /**
     * Set only when arguments exist. The navigate button and onMapReady both read it, so having
     * arguments is a precondition for both.
     */
    private LatLng mCarLocation;
    private SupportMapFragment mMapFragment;

    public ParkingMapLocationFragment() {
        // Required empty public constructor
    }

    /**
     * Only the two names and the car's latitude and longitude are copied into the bundle. This
     * lets the framework recreate the fragment from its arguments alone, without the
     * IParkingLocation or Location objects.
     */
    public static ParkingMapLocationFragment newInstance(IParkingLocation parkingService,
                                                         Location carLocation) {
        ParkingMapLocationFragment fragment = new ParkingMapLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREET_NAME, parkingService.getStreet().getName());
        args.putString(ARG_CITY_NAME, parkingService.getCity().getName());
        args.putDouble(ARG_CAR_LAT, carLocation.getLatitude());
        args.putDouble(ARG_CAR_LNG, carLocation.getLongitude());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStreetName = getArguments().getString(ARG_STREET_NAME);
            mCityName = getArguments().getString(ARG_CITY_NAME);
            mCarLocation = new LatLng(getArguments().getDouble(ARG_CAR_LAT),
                    getArguments().getDouble(ARG_CAR_LNG));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parking_map_location, container, false);
        mStreetNameTextView = view.findViewById(R.id.tv_street);
        mCityNameTextView = view.findViewById(R.id.tv_city_name);
        mNavigateButton = view.findViewById(R.id.iv_directions);

        mStreetNameTextView.setText(mStreetName);
        mCityNameTextView.setText(mCityName);
        // The coordinates are read from mCarLocation at click time and passed, with the context,
        // to MapHelper.navigateToLocation.
        mNavigateButton.setOnClickListener(v -> MapHelper.navigateToLocation(getContext(),
                mCarLocation.latitude,
                mCarLocation.longitude));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map is a child fragment declared in the inflated layout, so it can only be looked up
        // once the view exists. getMapAsync then hands the map to onMapReady, possibly some time
        // later.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // This map style JSON turns off the points-of-interest feature layer, so the car pin is
        // the only marker-like element shown.
        String style = "[{featureType: 'poi', stylers: [{ visibility: 'off' }]}]";
        mMap.setMapStyle(new MapStyleOptions(style));
        mMap.addMarker(new MarkerOptions().position(mCarLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_pin)));
        // Scroll, tilt, rotate and zoom gestures, the zoom controls and the map toolbar are all
        // switched off. This keeps the map as a static preview centred on the car.
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Zoom level 15 is applied at once, without animation, and centres the view on the car
        // pin.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCarLocation, 15f));
    }
}
