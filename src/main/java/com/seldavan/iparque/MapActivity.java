/*
 * Shows a map of the current entity's parkable streets, lets the driver place the car and pick a
 * street, and hands the choice back to the calling screen through setResult. onCreate builds the
 * views and the bottom sheet and asks for the map; onMapReady styles the map, starts the location
 * service, wires the map's tap and drag handlers and loads the streets. The inner
 * StreetsMapController reads and writes the activity's shared state (map, street list, selected
 * street, car marker) and is handed to the bottom sheet and to every street drawing. Location
 * fixes move the car marker unless the driver has placed it by hand, and a one-time check may
 * suggest switching to a nearer entity. Controller methods that touch the map need onMapReady to
 * have run first.
 */
package com.seldavan.iparque;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.EntityConfigManager;
import com.seldavan.iparque.components.map.LocationServiceManager;
import com.seldavan.iparque.components.map.MapStreetsBottomSheet;
import com.seldavan.iparque.components.map.StatusMessage;
import com.seldavan.iparque.database.entities.Entity;
import com.seldavan.iparque.database.pojos.SortedEntities;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.MapDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.fragments.EntityChangeSuggestionFragment;
import com.seldavan.iparque.fragments.ScheduleFeeDialogFragment;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.MapStreet;
import com.seldavan.iparque.models.MapStreetRepresentation;
import com.seldavan.iparque.models.PolygonMapStreet;
import com.seldavan.iparque.models.PolylineMapStreet;
import com.seldavan.iparque.models.StreetScheduler;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.UnableSyncDriverExternalApplicationException;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is the listener for map readiness, location changes, the entity-change suggestion
 * and bottom-sheet events; all of them end up in StreetsMapController.
 */
public class MapActivity extends ToolbarActivity implements OnMapReadyCallback, LocationServiceManager.LocationServiceManagerListener, EntityChangeSuggestionFragment.OnEntityChangeConfirmationListener, MapStreetsBottomSheet.MapStreetsBottomSheetListener {
    private static String TAG = "MapActivity";
    /**
     * Camera padding in pixels for bounds fitting, set in initLayout from 32dp, so it tracks the
     * screen density (32dp at density 2.0 gives 64 px); it is static, so each onCreate overwrites
     * it.
     */
    private static int mMapPadding;
    private final float MAX_ZOOM = 19.0f;
    /**
     * Cap for long-press selection, compared with MapStreetRepresentation.distanceTo; it only
     * applies when onlyParkWithLocation is false, because the containment lookup ignores distance.
     */
    private final int MAX_ASSOCIATIVE_DISTANCE = 1000;
    /**
     * In metres, as returned by SphericalUtil: a hand-placed car dropped this close to the device
     * fix returns to following the GPS.
     */
    private final int SNAP_TO_POSITION_DISTANCE = 10;
    /**
     * Location accuracy is a radius in metres; a fix at or above 200 counts as a weak signal for
     * the status messages.
     */
    private final float LOW_ACCURACY_THRESHOLD = 200f;
    /**
     * Added to the fix's accuracy before comparing with the nearest street, so a fix with accuracy
     * 40 only triggers a suggestion when no street lies within 140.
     */
    private final int SUGGEST_ENTITY_CHANGE_DISTANCE = 100;
    /**
     * Extra result code for parkWithOldMethod; 2 is above RESULT_FIRST_USER (1), so it cannot
     * clash with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_OLD_METHOD = 2;
    private StreetsMapController mMapController;

    private MapStreetsBottomSheet mBottomSheet;
    private GoogleMap mMap;
    private ConstraintLayout mMapConstraintLayout;
    private Marker mCarMarker;
    private SupportMapFragment mMapFragment;
    private LocationServiceManager mLocationServiceManager;
    /**
     * Null when no street is chosen; the park button, the fees dialog and camera framing all read
     * it.
     */
    private MapStreetRepresentation mSelectedStreet;
    /**
     * Null until the first street load; setStreets replaces it with a fresh list on every load.
     */
    private List<MapStreetRepresentation> mStreets;
    private FloatingActionButton mParkFAB;
    private ImageButton mMapTypeImageButton;
    private ImageButton mResetLocationImageButton;
    private ImageButton mFeesInformationButton;
    private ShimmerFrameLayout shimmerContainer;

    private StatusMessage mStatusMessage;

    /**
     * While true, location updates leave the car marker where the driver put it.
     */
    private boolean mIsCarManuallyPositioned;
    /**
     * Set once finish starts, so finish runs only once and onStop does not treat a finishing
     * activity as a back press.
     */
    private boolean mIsFinishing;
    /**
     * -1 means no fix seen since creation or since location was turned off; setCurrentLocation
     * uses it to pick which status message to show.
     */
    private float mLastLocationAccuracy;
    /**
     * Set at the start of entityChangeSuggestion and never cleared, so each instance tries the
     * suggestion at most once.
     */
    private boolean mHasSuggestedEntity;

    private static BaseApplication mApp;
    private FrameLayout mLoadingOverlay;
    private FrameLayout mEntityChangeFragmentHolder;
    /**
     * Kept so onStop can dismiss an entity-change error dialog still on screen.
     */
    private AlertDialog errorAlert;
    private EntityChangeSuggestionFragment mEntityChangeFragment;

    /**
     * Entity setting: when true a street only counts if it contains the car position, and parking
     * is refused otherwise.
     */
    private boolean onlyParkWithLocation;

    public MapActivity() {
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Start Activity");

        mApp = BaseApplication.getInstance();
        mApp.analytics().logEvent(AnalyticsEvents.OPEN_PARKING_MAP, null);

        // Read before the bottom sheet is built, because the sheet takes this flag in its
        // constructor.
        onlyParkWithLocation = EntityConfigManager.getInstance().getEntityBooleanConfig("ONLY_PARK_WITH_ACTIVE_GEOGRAPHIC_LOCATION_ACTIVE");

        // Resets the per-visit state so the first fix gets the "location received" message and the
        // suggestion may run once.
        mLastLocationAccuracy = -1f;
        mIsFinishing = false;
        mHasSuggestedEntity = false;

        // The controller exists before the layout and the bottom sheet, which both hold on to it.
        mMapController = new StreetsMapController();
        initLayout();
        mBottomSheet = new MapStreetsBottomSheet(mMapController, onlyParkWithLocation, this);

        Log.d(TAG, "Start Loading Map");
        // The map arrives later in onMapReady; until then mMap is null and controller methods that
        // draw or move the camera must not be called.
        mMapFragment.getMapAsync(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setNavigationIconState(NavigationState.BACK_BUTTON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop turned the location providers off, so the permission and provider check runs
        // again here; in most cases onStop has already finished the activity, so this matters
        // mainly when the suggestion overlay kept it alive.
        initLocationService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationServiceManager != null) {
            mLocationServiceManager.disableLocationProviders();
        }
        // Leaving the screen normally closes it as a cancel, through onBackPressed, unless a
        // finish is already under way and its result must be kept.
        if (!mIsFinishing) {
            onBackPressed();
        }
        if (errorAlert != null) errorAlert.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager is created in initLocationService, which runs from onMapReady, so permission
        // results are expected only after the map is ready.
        mLocationServiceManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initLayout() {
        setContentView(R.layout.activity_map);
        shimmerContainer = findViewById(R.id.tv_schedule_shimmer_container);

        mMapConstraintLayout = findViewById(R.id.map_layout);
        mStatusMessage = new StatusMessage(this, R.id.tv_status_message);
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // Converts 32dp to pixels for the camera padding.
        mMapPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));

        mMapTypeImageButton = findViewById(R.id.ib_map_type);
        mMapTypeImageButton.setOnClickListener(this::toggleMapType);

        mResetLocationImageButton = findViewById(R.id.ib_reset_location);
        mResetLocationImageButton.setOnClickListener(this::resetLocation);

        mFeesInformationButton = findViewById(R.id.ib_fees_information);
        mFeesInformationButton.setOnClickListener(this::presentFeesInformation);

        mParkFAB = findViewById(R.id.fab_confirm);
        // Parking needs a selected street and a street the bottom sheet reports as paid; otherwise
        // the tap does nothing.
        mParkFAB.setOnClickListener(view -> {
            if (mMapController == null) return;
            if (mSelectedStreet == null) return; // There's an street selected
            if (mBottomSheet.isStreetPaid()) { // Is allowed to park
                Bundle params = new Bundle();
                params.putInt("street_id", mSelectedStreet.getId());
                mApp.analytics().logEvent(AnalyticsEvents.STREET_SELECTED_FROM_MAP, params);
                mMapController.park();
            }
        });
        mLoadingOverlay = findViewById(R.id.loading_overlay);
        mEntityChangeFragmentHolder = findViewById(R.id.fl_fragment_holder);
    }

    /**
     * Shows or hides the full-screen overlay that covers the map while streets or an entity change
     * are loading.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mLoadingOverlay.setVisibility(View.VISIBLE);
        } else {
            mLoadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * The manager is built only once and reused on restart; both branches update the status
     * message and the map's location layer, so this needs mMap set.
     */
    private void initLocationService() {
        if (mLocationServiceManager == null) {
            mLocationServiceManager = new LocationServiceManager(this);
        }
        if (mLocationServiceManager.handledPermissionCheck() && mLocationServiceManager.isLocationProviderAvailable()) {
            mMapController.locationEnabled();
        } else {
            mMapController.locationDisabled();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The style hides points of interest so street overlays stand out.
        mMap.setMapStyle(new MapStyleOptions("[{featureType: 'poi', " +
                "stylers: [{ visibility: 'off' }]}]"));
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        // Top padding equal to the expanded status message keeps map controls and camera fits
        // clear of the message.
        mMap.setPadding(0, mStatusMessage.getExpandedHeight(), 0, 0);
        mMap.setMaxZoomPreference(MAX_ZOOM);

        // Restores the stored map type; setMapType also writes it back to the application.
        mMapController.setMapType(mApp.getMapType());
        initLocationService();
        // An instant, unanimated fit at start; with no car or streets yet it fails quietly, and
        // loadMapStreets fits again with animation once streets arrive.
        mMapController.resetCameraPosition(false);
        registerMapEvents();
        loadMapStreets();

        Log.d(TAG, "End Loading Map");
    }

    private void registerMapEvents() {
        // A tap moves the car to that point and selects a street for it; a long press only selects
        // the nearest street within MAX_ASSOCIATIVE_DISTANCE and leaves the car where it is.
        mMap.setOnMapClickListener(latLng -> {
            relocateCar(latLng);
            mApp.analytics().logEvent(AnalyticsEvents.MAP_MANUAL_CAR_POSITION_CLICK, null);
        });
        mMap.setOnMapLongClickListener(latLng -> {
            mMapController.selectStreetClosestTo(latLng.latitude, latLng.longitude, MAX_ASSOCIATIVE_DISTANCE);
            mApp.analytics().logEvent(AnalyticsEvents.MAP_MANUAL_STREET_SELECT_LONG_PRESS, null);
        });
        // A tap on a drawn street selects it.
        mMap.setOnPolylineClickListener(mMapController::selectStreet);
        // Taps on drawn shapes are matched back to their street by equality in
        // StreetsMapController.
        mMap.setOnPolygonClickListener(mMapController::selectStreet);
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Only the car marker is draggable, but the check keeps other markers from moving
                // the car.
                if (marker.equals(mCarMarker)) {
                    relocateCar(marker.getPosition());
                    mApp.analytics().logEvent(AnalyticsEvents.MAP_MANUAL_CAR_POSITION_DRAG, null);
                }
            }
        });
    }

    /**
     * Snapping back needs the car to be hand-placed already and the target within 10 m of the fix:
     * a tap 6 m from the GPS point returns to tracking, a tap 15 m away keeps the car manual at
     * the tap. A first tap always makes the car manual, even close to the fix.
     */
    private void relocateCar(LatLng latLng) {
        Location currentLocation = mLocationServiceManager.getCurrentLocation();
        if (currentLocation != null) {
            LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            if (mIsCarManuallyPositioned && SphericalUtil.computeDistanceBetween(currentLatLng, latLng) < SNAP_TO_POSITION_DISTANCE) {
                // snap back to actual location
                mIsCarManuallyPositioned = false;
                mMapController.selectStreetClosestTo(currentLatLng.latitude, currentLatLng.longitude);
                mMapController.setCarLocation(currentLatLng.latitude, currentLatLng.longitude);
                return;
            }
        }
        // current location is further away from selected so relocate selected position to current manual position
        mIsCarManuallyPositioned = true;
        mMapController.selectStreetClosestTo(latLng.latitude, latLng.longitude);
        mMapController.setCarLocation(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the suggestion overlay; the next one cancels and
        // leaves.
        if (mEntityChangeFragmentHolder.getVisibility() == View.VISIBLE) {
            mEntityChangeFragmentHolder.setVisibility(View.GONE);
        } else {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void finish() {
        // Guards against finishing twice, for example park followed by onStop, and keeps the first
        // result code.
        if (!mIsFinishing) {
            mIsFinishing = true;
            super.finish();
        }
    }

    private void loadMapStreets() {
        Log.d(TAG, "Start Fetching Streets");
        // The overlay stays up until the streets are processed or the load fails.
        setLoading(true);
        // load all the streets
        MapDataSource.loadAllMapStreets(mApp.getEntityId(), onlyParkWithLocation)
                .subscribe(new BaseApiObserver<List<MapStreet>>(this) {
                    @Override
                    public void onNext(List<MapStreet> entityStreetsList) {
                        Log.d(TAG, "End Fetching Streets");
                        Log.d(TAG, "Start Processing Streets");


                        // iterate all the obtained data
                        List<MapStreetRepresentation> mapStreets = new ArrayList<>();
                        for (MapStreet mapStreet : entityStreetsList) {
                            // Streets without coordinates have nothing to draw or measure and are
                            // dropped.
                            if (!mapStreet.hasLocations()) continue;
                            mapStreets.add(
                                    new MapStreetRepresentation.Builder()
                                            .setMapStreet(mapStreet)
                                            .setMapController(mMapController)
                                            .setColor(mapStreet.getColor())
                                            .build()
                            );
                        }
                        // setStreets clears the old selection and drawings, so the street under
                        // the car is selected again right after.
                        mMapController.setStreets(mapStreets);
                        LatLng carLocation = mMapController.getCarLocation();
                        if (carLocation != null) {
                            mMapController.selectStreetClosestTo(carLocation.latitude, carLocation.longitude);
                        }
                        setLoading(false);
                        // Frames the car together with the selected street, or all streets when
                        // none is selected.
                        mMapController.resetCameraPosition(true);

                        Log.d(TAG, "End Processing Streets");
                        // Check if user may change to another entity if so trigger change suggestion
                        if (!mHasSuggestedEntity && canCheckEntityDistance()) {
                            entityChangeSuggestion(mLocationServiceManager.getCurrentLocation());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        super.onError(e);
                        setLoading(false);
                    }
                });
    }

    /**
     * User messages by accuracy
     */
    private void messageLocationAvailable() {
        // The success messages close themselves through the callback; the warning and info
        // messages stay until something replaces them.
        mStatusMessage.showSuccess(getString(R.string.location_received), 3000 , () -> {
            mStatusMessage.close();
        });
    }

    private void messageLocationSignalGood() {
        mStatusMessage.showSuccess(getString(R.string.location_precision_good), 3000, () -> {
            mStatusMessage.close();
        });
    }

    private void messageLocationSignalLow() {
        mStatusMessage.showWarning(getString(R.string.location_precision_low));
    }

    private void messageLocationWaiting() {
        mStatusMessage.showInfo(getString(R.string.waiting_location));
    }

    private void messageLocationNoPermission() {
        // Tapping the error asks for the location permission again.
        mStatusMessage.showError(getString(R.string.missing_permissions), () -> {
            mLocationServiceManager.requestLocationPermission();
        });
    }

    private void messageLocationNotAvailable() {
        // Tapping the error offers a dialog that opens the system location settings.
        mStatusMessage.showError(getString(R.string.location_unavailable), () -> {
            // open dialog to activate location
            AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
            builder.setTitle(R.string.enable_location)
                    .setMessage(R.string.enable_location_message)
                    .setPositiveButton(R.string.location_settings, ((dialog, id) -> {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }))
                    .setNegativeButton(R.string.cancel, null);

            // Create the AlertDialog object and show it
            builder.create().show();
        });
    }

    /**
     * Suggests switching to a nearer entity when the driver is far from every street of the
     * current one. Callers check through canCheckEntityDistance that streets are loaded and a fix
     * exists.
     */
    private void entityChangeSuggestion(Location currentLocation) {
        // The flag is set before any early return, so a fix close to the streets also stops later
        // fixes from retrying.
        mHasSuggestedEntity = true;
        double closestDistance = mMapController.getStreetClosestTo(currentLocation.getLatitude(), currentLocation.getLongitude())
                .distanceTo(currentLocation.getLatitude(), currentLocation.getLongitude());
        // If current entity has a street closer enough this point skip
        if (closestDistance < SUGGEST_ENTITY_CHANGE_DISTANCE + currentLocation.getAccuracy()) return;

        // Get closest entities order by distance
        EntityDataSource.loadDistanceSortedEntitiesFromCache(currentLocation)
                .subscribe(new Observer<SortedEntities>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Distance to entities obtained successfully");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Error trying to get distance to entities");
                    }

                    @Override
                    public void onNext(SortedEntities sortedEntities) {
                        List<Entity> entities = sortedEntities.getSortedEntities();
                        SparseArray<Double> entitiesDistances = sortedEntities.getEntitiesDistances();
                        // If cant get any entity show nothing
                        if (entities == null || entities.size() == 0) return;

                        // Get closest entity if it changed
                        int currentEntityId = mApp.getEntityId();
                        Entity closestEntity = entities.get(0);
                        int closestEntityId = closestEntity.getId();
                        // Nothing to suggest when the nearest entity is already the current one.
                        if (closestEntityId == currentEntityId) return;
                        // If the closest entity is further away than the closest street of the current one, skip
                        if (entitiesDistances.get(closestEntityId) > closestDistance) return;

                        // Only suggest the closest entity if the driver has balance there
                        DriverDataSource.loadBalance(mApp.getAuthToken(), closestEntityId).subscribe(new BaseApiObserver<DriverBalanceResponse>(MapActivity.this) {
                            @Override
                            public void onNext(DriverBalanceResponse driverBalanceResponse) {
                                if (driverBalanceResponse.getBalance().getAmount() <= 0) return;
                                // Get current Entity
                                Entity currentEntity = null;
                                // The current entity must appear in the sorted list, since its
                                // balance and distance are shown next to the suggested one.
                                for (Entity entity : entities) {
                                    if (entity.getId() == currentEntityId) {
                                        currentEntity = entity;
                                        break;
                                    }
                                }
                                if (currentEntity == null) return;

                                // Get data for fragment
                                double currentEntityBalance = mApp.getDriver().getWallet().getBalance() / 100.0;
                                double closestEntityBalance = driverBalanceResponse.getBalance().getAmount();
                                // Distances are divided by 1000 for display, so 2500 becomes 2.5.
                                double currentDistance = entitiesDistances.get(currentEntityId) / 1000.0;
                                double closestDistance = entitiesDistances.get(closestEntityId) / 1000.0;

                                mEntityChangeFragment = EntityChangeSuggestionFragment.newInstance(
                                        currentEntity,
                                        closestEntity,
                                        currentEntityBalance,
                                        closestEntityBalance,
                                        currentDistance,
                                        closestDistance
                                );
                                // The holder is cleared and made visible before the fragment is
                                // added, and a back press then hides it first.
                                mEntityChangeFragmentHolder.removeAllViews();
                                mEntityChangeFragmentHolder.setVisibility(View.VISIBLE);
                                getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_top)
                                        .add(mEntityChangeFragmentHolder.getId(), mEntityChangeFragment)
                                        .commit();
                            }
                        });
                    }
                });
    }

    @Override
    public void onEntityChangeConfirmation(DriverEntity newEntity) {
        // The overlay covers the reload; on success loadMapStreets hides it, and on error it is
        // hidden at the end of onError.
        setLoading(true);
        getSupportFragmentManager().beginTransaction()
                .remove(mEntityChangeFragment)
                .commit();
        mEntityChangeFragmentHolder.setVisibility(View.GONE);
        mApp.setDefaultEntity(newEntity).subscribe(new BaseApiObserver<Boolean>(MapActivity.this) {
            @Override
            public void onNext(Boolean isDefaultEntitySet) {
                // Streets are reloaded for the new default entity; mHasSuggestedEntity stays true,
                // so no further suggestion follows.
                loadMapStreets();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    // The catch clauses pick the dialog by exception type: a sync failure names
                    // the new entity, any other API error gets a generic message.
                    throwApiExceptions(e);
                } catch (UnableSyncDriverExternalApplicationException exception) {
                    errorAlert = new BaseAlertDialog.Builder(MapActivity.this)
                            .setTitle(R.string.ups)
                            .setMessage(String.format(MapActivity.this.getString(R.string.synchronization_error_with_external_enforcement_system), newEntity.getName()))
                            .setPositiveButton(R.string.ok, null)
                            .show();

                } catch (ApiException exception) {
                    errorAlert = new BaseAlertDialog.Builder(MapActivity.this)
                            .setTitle(R.string.ups)
                            .setMessage(MapActivity.this.getString(R.string.an_error_occur))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
                setLoading(false);
            }
        });
    }

    /**
     * True only with at least one loaded street and a known fix, which entityChangeSuggestion
     * needs to measure distance.
     */
    private boolean canCheckEntityDistance() {
        return !(mStreets == null || mStreets.isEmpty()) && mLocationServiceManager.getCurrentLocation() != null;
    }

    public void toggleMapType(View v) {
        if (mMapController == null) return;
        mMapController.toggleMapType();
    }

    /**
     * Reframes the camera at once and asks for a fresh fix, whose update will move the car if it
     * is not hand-placed.
     */
    public void resetLocation(View v) {
        if (mMapController == null) return;
        mMapController.resetCameraPosition(true);
        mLocationServiceManager.requestLocationUpdate();
    }

    public void presentFeesInformation(View v) {
        if (mMapController == null || mSelectedStreet == null) return;
        // The dialog opens at the zone's current time, or with no time when the street has no
        // zone.
        Zone zone = mSelectedStreet.getZone().toZone();
        DateTime schedule = zone == null ? null : zone.now();

        ScheduleFeeDialogFragment.Companion.newInstance(
                BaseApplication.getInstance().getEntityId(),
                mSelectedStreet.getId(),
                mSelectedStreet.getName(),
                schedule
        ).show(getSupportFragmentManager(), "dialog");
    }

    /** CALLBACKS */
    @Override
    public void onLocationUpdate(Location location) {
        // Each fix updates the car and the selection; the entity suggestion is checked until it
        // has run once.
        mMapController.setCurrentLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        if (!mHasSuggestedEntity && canCheckEntityDistance()) {
            entityChangeSuggestion(location);
        }
    }

    @Override
    public void onLocationDisabled() {
        mMapController.locationDisabled();
    }

    @Override
    public void onLocationEnabled() {
        mMapController.locationEnabled();
    }

    @Override
    public void onScheduleLoaded(boolean isPlaceable) {
        // The bottom sheet reports whether the selected street can take a car now, and the park
        // button follows that.
        if (isPlaceable) {
            mParkFAB.setVisibility(View.VISIBLE);
        } else {
            mParkFAB.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner class, so every method reads and changes the activity's fields directly;
     * the bottom sheet and each street drawing call back into it.
     */
    public class StreetsMapController {
        public Context getContext() {
            return MapActivity.this;
        }

        public Activity getActivity() {
            return MapActivity.this;
        }

        public GoogleMap getMap() {
            return MapActivity.this.mMap;
        }

        public List<MapStreetRepresentation> getStreets() {
            return MapActivity.this.mStreets;
        }

        /**
         * The previous street is deselected before the new one is selected; the park button is
         * only forced visible when there was no selection before. Selecting the same street again
         * deselects and reselects it.
         */
        public void selectStreet(MapStreetRepresentation street) {
            if (MapActivity.this.mSelectedStreet != null) {
                MapActivity.this.mSelectedStreet.deselect();
            } else {
                MapActivity.this.mParkFAB.setVisibility(View.VISIBLE);
            }
            MapActivity.this.mSelectedStreet = street;
            Log.d(MapActivity.TAG, "selectStreet: " + MapActivity.this.mSelectedStreet);
            MapActivity.this.mSelectedStreet.select();
            mBottomSheet.update();
        }

        /**
         * Maps a tapped polyline back to its street; the first equal match wins, and a shape from
         * no known street changes nothing.
         */
        public void selectStreet(Polyline polyLine) {
            for (MapStreetRepresentation street : MapActivity.this.mStreets) {
                if (street instanceof PolylineMapStreet) {
                    PolylineMapStreet polylineStreet = (PolylineMapStreet) street;
                    if (polylineStreet.getPolyline().equals(polyLine)) {
                        selectStreet(street);
                        break;
                    }
                }
            }
        }

        /**
         * Same lookup as for polylines, limited to polygon streets.
         */
        public void selectStreet(Polygon polygon) {
            for (MapStreetRepresentation street : MapActivity.this.mStreets) {
                if (street instanceof PolygonMapStreet) {
                    PolygonMapStreet polygonStreet = (PolygonMapStreet) street;
                    if (polygonStreet.getPolygon().equals(polygon)) {
                        selectStreet(street);
                        break;
                    }
                }
            }
        }

        public void park() {
            MapStreetRepresentation selectedStreet = MapActivity.this.mSelectedStreet;
            if (selectedStreet == null) return;

            boolean streetHasCar;
            if (selectedStreet instanceof PolygonMapStreet) {
                // Polygon streets must contain the car; path streets must pass within 4 m of it,
                // both measured geodesically.
                streetHasCar = mCarMarker != null && PolyUtil.containsLocation(mCarMarker.getPosition(), selectedStreet.getLatLngPoints(), true);
            } else {
                streetHasCar = mCarMarker != null && PolyUtil.isLocationOnPath(mCarMarker.getPosition(), selectedStreet.getLatLngPoints(), true, 4.0);
            }

            // With the entity flag set, parking is refused unless the car lies on the selected
            // street; without a car marker it is always refused.
            if (MapActivity.this.onlyParkWithLocation && !streetHasCar) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                builder.setTitle(getString(R.string.incorrect_parking_title))
                        .setMessage(R.string.incorrect_parking_message)
                        .setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss())
                        .show();
                return;
            }

            // The caller receives the city alias, zone id and street id, plus car coordinates only
            // when a marker exists.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("city", selectedStreet.getZone().getExploration().getAlias());
            returnIntent.putExtra("zone", selectedStreet.getZone().getId());
            returnIntent.putExtra("street", selectedStreet.getId());

            if (MapActivity.this.mCarMarker != null) {
                returnIntent.putExtra("car_lat", mCarMarker.getPosition().latitude);
                returnIntent.putExtra("car_lng", mCarMarker.getPosition().longitude);
            }

            MapActivity.this.setResult(RESULT_OK, returnIntent);
            MapActivity.this.finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        /**
         * Returns RESULT_OLD_METHOD with no data, leaving street choice to the caller.
         */
        public void parkWithOldMethod() {
            setResult(RESULT_OLD_METHOD);
            finish();
            overridePendingTransition(R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        }

        /**
         * The draggable car marker is created on first use and only moved afterwards; the bottom
         * sheet refreshes only once streets are loaded.
         */
        public void setCarLocation(double latitude, double longitude) {
            if (MapActivity.this.mCarMarker == null) {
                MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_pin));
                MapActivity.this.mCarMarker = MapActivity.this.mMap.addMarker(options);
            } else {
                MapActivity.this.mCarMarker.setPosition(new LatLng(latitude, longitude));
            }
            if (MapActivity.this.mStreets != null) {
                mBottomSheet.update();
            }
        }

        /**
         * -1 means no distance limit, because getStreetClosestTo only applies positive limits.
         */
        public MapStreetRepresentation selectStreetClosestTo(double latitude, double longitude) {
            return selectStreetClosestTo(latitude, longitude, -1);
        }

        public MapStreetRepresentation selectStreetClosestTo(double latitude, double longitude, int maxDistance) {
            MapStreetRepresentation street;
            // With the entity flag the street must contain the point and maxDistance is ignored;
            // otherwise the nearest street is taken.
            if (onlyParkWithLocation) street = getStreetForCurrentPosition(latitude, longitude);
            else street = getStreetClosestTo(latitude, longitude, maxDistance);

            // A null result leaves the current selection in nearest mode; in containment mode
            // getStreetForCurrentPosition has already cleared it.
            if (street != null) selectStreet(street);

            return street;
        }

        public MapStreetRepresentation getStreetClosestTo(double latitude, double longitude) {
            return getStreetClosestTo(latitude, longitude, -1);
        }

        /**
         * Linear scan for the smallest distanceTo; ties keep the earlier street, so distances 30,
         * 12, 12 select the second. With a limit of 1000 and a nearest street at 1200 it returns
         * null, and it also returns null when no street has locations.
         */
        public MapStreetRepresentation getStreetClosestTo(double latitude, double longitude, int maxDistance) {
            // Compute distance for each direction and get the nearest
            if (MapActivity.this.mStreets == null || MapActivity.this.mStreets.isEmpty()) return null;
            double closestDistance = -1;
            MapStreetRepresentation selectedStreet = null;
            for (MapStreetRepresentation street : MapActivity.this.mStreets) {
                if (!street.hasLocations()) {
                    continue;
                }
                double centerDistance = street.distanceTo(latitude, longitude);
                if ((selectedStreet == null) || ((closestDistance > centerDistance)) ) {
                    selectedStreet = street;
                    closestDistance = centerDistance;
                }
            }

            if (maxDistance > 0) {
                if (closestDistance > maxDistance) {
                    return null;
                }
            }
            return selectedStreet;
        }

        /*
            Used to get the current street
         */
        public MapStreetRepresentation getStreetForCurrentPosition(double latitude, double longitude) {
            if (MapActivity.this.mStreets == null || MapActivity.this.mStreets.isEmpty()) return null;
            MapStreetRepresentation selectedStreet = null;
            final LatLng carLocation = new LatLng(latitude, longitude);

            for (MapStreetRepresentation street : MapActivity.this.mStreets) {
                if (!street.hasLocations()) {
                    continue;
                }

                boolean locationOnPath;
                if (street instanceof PolygonMapStreet) {
                    locationOnPath = PolyUtil.containsLocation(carLocation, street.getLatLngPoints(), true);
                } else {
                    locationOnPath = PolyUtil.isLocationOnPath(carLocation, street.getLatLngPoints(), true, 4.0);
                }
                if (locationOnPath) {
                    selectedStreet = street;
                }
            }

            // if there isn't an street for this locations deselect
            if (selectedStreet == null) {
                if (MapActivity.this.mSelectedStreet != null) {
                    MapActivity.this.mSelectedStreet.deselect();
                }
                MapActivity.this.mSelectedStreet = null;
                MapActivity.this.mParkFAB.setVisibility(View.GONE);
            } else {
                MapActivity.this.mParkFAB.setVisibility(View.VISIBLE);
            }

            return selectedStreet;
        }

        /**
         * Replaces the street set: clears the selection, removes old drawings from the map, copies
         * the new list and draws each street on mMap, so the map must be ready.
         */
        public void setStreets(List<MapStreetRepresentation> streetList) {
            // deselect selected street
            if (MapActivity.this.mSelectedStreet != null) {
                MapActivity.this.mSelectedStreet.deselect();
                MapActivity.this.mSelectedStreet = null;
            }
            // clear visual information for current streets
            if (MapActivity.this.mStreets != null && !MapActivity.this.mStreets.isEmpty()) {
                for (MapStreetRepresentation polyline : MapActivity.this.mStreets) {
                    polyline.removeRepresentationFromMap();
                }
            }
            // add streets to layout
            MapActivity.this.mStreets = new ArrayList<>();
            MapActivity.this.mStreets.addAll(streetList);
            for (MapStreetRepresentation street : streetList) {
                street.setMapRepresentation(MapActivity.this.mMap);
            }
            mBottomSheet.update();
        }

        /**
         * Builds one bounds box from the car position and the chosen street's points, or every
         * street's points when none is selected.
         */
        public void resetCameraPosition(boolean useAnimation) {
            // center on the car and the selected street, or all the streets when none is selected
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (MapActivity.this.mCarMarker != null) builder.include(MapActivity.this.mCarMarker.getPosition());

            final MapStreetRepresentation selectedStreet = MapActivity.this.mSelectedStreet;
            if (selectedStreet != null) {
                for (LatLng tuple : selectedStreet.getLatLngPoints()) {
                    builder.include(tuple);
                }
            } else if (MapActivity.this.mStreets != null) {
                for (MapStreetRepresentation street : MapActivity.this.mStreets) {
                    for (LatLng tuple : street.getLatLngPoints()) {
                        builder.include(tuple);
                    }
                }
            }

            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // such as before any car or street exists; that case only logs.
            try {
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), mMapPadding);
                if (useAnimation) {
                    MapActivity.this.mMap.animateCamera(update);
                } else {
                    MapActivity.this.mMap.moveCamera(update);
                }
            } catch (IllegalStateException e) {
                // there isn't any point in the map
                Log.d(TAG, "There are not points of reference to position the camera.");
            }
        }

        /**
         * Status messages react to accuracy changes: a first fix at 50 shows "received", then 250
         * shows "low", 300 shows nothing new, and 80 shows "good" only while the status message is
         * still open. A first fix at 250 shows "low", since -1 is below the threshold.
         */
        public void setCurrentLocation(double latitude, double longitude, float accuracy) {
            // If accuracy is low and wasn't low last check
            if (( (accuracy >= LOW_ACCURACY_THRESHOLD) && (mLastLocationAccuracy < LOW_ACCURACY_THRESHOLD) )) {
                messageLocationSignalLow();
                // If first good location
            } else if (( (accuracy < LOW_ACCURACY_THRESHOLD) && (mLastLocationAccuracy == -1) )) {
                messageLocationAvailable();
                // If accuracy is good but wasn't last check
            } else if (( (accuracy < LOW_ACCURACY_THRESHOLD) && (mLastLocationAccuracy >= LOW_ACCURACY_THRESHOLD) && (mStatusMessage.isOpen()) )) {
                messageLocationSignalGood();
            }
            // Update last location accuracy
            mLastLocationAccuracy = accuracy;

            // center map
            if (mSelectedStreet == null && mStreets != null) {
                selectStreetClosestTo(latitude, longitude);
                resetCameraPosition(true);
            }
            // replace car on this non-manually located
            if (!mIsCarManuallyPositioned) {
                setCarLocation(latitude, longitude);
                selectStreetClosestTo(latitude, longitude);
            }
        }

        /**
         * Null until the first car position is set.
         */
        public LatLng getCarLocation() {
            if (mCarMarker == null) {
                return null;
            } else {
                return mCarMarker.getPosition();
            }
        }

        /**
         * Frames the street together with the car when a car exists; a null street is ignored.
         */
        public void centerOn(MapStreetRepresentation street) {
            if (street == null) return;
            List<LatLng> streetPoints = street.getLatLngPoints();
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng latLng : streetPoints) {
                builder.include(latLng);
            }
            LatLng carLocation = mMapController.getCarLocation();
            if (carLocation != null) builder.include(carLocation);
            LatLngBounds bounds = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mMapPadding));
        }

        /**
         * Any type other than satellite, including normal, switches to satellite, and satellite
         * switches back to normal.
         */
        public void toggleMapType() {
            if (mMap.getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }

        /**
         * The button icon shows the active type, and the choice is stored in the application for
         * the next visit.
         */
        private void setMapType(int type) {
            switch (type) {
                case GoogleMap.MAP_TYPE_SATELLITE:
                    mMapTypeImageButton.setImageDrawable(ContextCompat.getDrawable(MapActivity.this, R.drawable.ic_satellite));
                    break;
                default:
                    mMapTypeImageButton.setImageDrawable(ContextCompat.getDrawable(MapActivity.this, R.drawable.ic_roadmap));
            }
            mMap.setMapType(type);
            mApp.setMapType(type);
        }

        /**
         * The new params copy the current size, but only the bottom margin is set and the other
         * margins become 0.
         */
        public void setMapBottomMargin(int margin) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(mMapConstraintLayout.getLayoutParams());
            params.setMargins(0, 0, 0, margin);
            mMapConstraintLayout.setLayoutParams(params);
        }

        public MapStreetRepresentation getSelectedStreet() { return mSelectedStreet; }

        /**
         * The status message reflects the current fix, or waits for one; the map's location layer
         * then takes fixes from the manager.
         */
        public void locationEnabled() {
            Location currentLocation = mLocationServiceManager.getCurrentLocation();
            if (currentLocation != null) {
                // detect when the location accuracy is low so user can know the advertise
                mBottomSheet.update();
                if (currentLocation.getAccuracy() < LOW_ACCURACY_THRESHOLD) {
                    messageLocationAvailable();
                } else {
                    messageLocationSignalLow();
                }
            } else {
                messageLocationWaiting();
            }
            try {
                mMap.setMyLocationEnabled(true);
                mMap.setLocationSource(mLocationServiceManager);
            } catch (SecurityException e) {
                Log.d(TAG, "locationEnabled: SecurityException. Failed to set location enabled on map.");
                e.printStackTrace();
                locationDisabled();
            }
        }

        /**
         * Resetting accuracy to -1 makes the next good fix show "received"; the error message
         * leads to the permission request or to system settings, depending on what is missing.
         */
        public void locationDisabled() {
            mLastLocationAccuracy = -1;
            try {
                mMap.setMyLocationEnabled(false);
                mMap.setLocationSource(null);
            } catch (SecurityException e) {
                Log.d(TAG, "locationEnabled: SecurityException. Failed to disable map location.");
                e.printStackTrace();
            }
            // reset to start state
            if (mLocationServiceManager.hasLocationPermission()) {
                messageLocationNotAvailable();
            } else {
                messageLocationNoPermission();
            }
            mBottomSheet.update();
        }

        /**
         * The shimmer shows while today's schedule and the holiday flag load on io threads; zip
         * waits for both before updating the sheet.
         */
        public void requestSchedule(MapStreetRepresentation street) {
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
            Observable.zip(
                    StreetScheduler.getTodaysSchedule(street)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    StreetScheduler.isHolidayToday(street)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    (schedule1, isHoliday) -> {
                        mBottomSheet.setSchedule(street, schedule1, isHoliday);
                        if (isHoliday) {
                            mBottomSheet.todayIsHolidayFor(street);
                        }
                        // The combiner only writes to the bottom sheet; its null return is just
                        // the signal that both loads finished.
                        return null;
                    }
            ).observeOn(AndroidSchedulers.mainThread())
            .doOnError(throwable -> {
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.INVISIBLE);
            })
            .subscribe(result -> {
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.INVISIBLE);
            }, throwable -> Log.d(TAG, "requestSchedule: failed to load schedule", throwable));
        }

        /**
         * Animates to the exact bounds with no padding, unlike the other camera fits, which use
         * mMapPadding.
         */
        public void fitMapToBounds(LatLngBounds bounds) {
            Log.d(TAG, "fitMapToBounds: " + bounds);
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }

    }
}
