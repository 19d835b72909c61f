/*
 * Runs a step-by-step wizard that collects everything a parking needs before it starts: a map
 * location, city, zone, street, fee, vehicle and benefit. nextState asks the Parking's current
 * state to move to waiting-for-start. While a choice is missing, that call throws a
 * ParkingStateException whose next action names the step, and the matching choose method loads
 * data through an Rx subscription. The loaded data is then either auto-selected or shown in a list
 * fragment. Each on...Selected handler passes the choice to the parking state and calls nextState
 * again, so control loops through these three kinds of method until the parking is waiting for
 * start and ParkingActivity is opened. Shared fields carry the parking, the ids proposed by the
 * map, back-navigation flags and the last action, which stops the same step from repeating
 * endlessly. Results from MapActivity and VehicleDetailsActivity re-enter the same loop through
 * onActivityResult.
 */
package com.seldavan.iparque;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.AppBarStateChangeListener;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.EntityConfigManager;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.dialogs.AlertDialogFactory;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.exceptions.NoBalanceException;
import com.seldavan.iparque.exceptions.ParkingStateException;
import com.seldavan.iparque.fragments.CityFragment;
import com.seldavan.iparque.fragments.FeeFragment;
import com.seldavan.iparque.fragments.ObservableSearchFragment;
import com.seldavan.iparque.fragments.ParkingBenefitFragment;
import com.seldavan.iparque.fragments.SearchFragment;
import com.seldavan.iparque.fragments.StreetFragment;
import com.seldavan.iparque.fragments.VehicleParkingsFragment;
import com.seldavan.iparque.fragments.ZoneFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.ChoosingVehicleParkingState;
import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.Fee;
import com.seldavan.iparque.models.FeePeriod;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.ParkingState;
import com.seldavan.iparque.models.ParkingVehicle;
import com.seldavan.iparque.models.Schedule;
import com.seldavan.iparque.models.ScheduleWeekDay;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.StreetLoader;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.iparque.models.VehicleParkings;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.models.ZoneLoader;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.models.parking.DriverParkingACO;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Implements each step fragment's selection listener and the back-stack listener, so every list
 * step reports its choice straight back to this activity and titles can follow back-stack pops.
 */
public class PreStartParkingActivity extends ToolbarActivity implements FragmentManager.OnBackStackChangedListener,
        FeeFragment.OnFeeSelectedListener, VehicleParkingsFragment.OnVehicleSelectedListener,
        ZoneFragment.OnZoneSelectedListener, CityFragment.OnCitySelectedListener,
        StreetFragment.OnStreetSelectedListener, SearchFragment.OnSearchViewButtonClickListener,
        ParkingBenefitFragment.BenefitSelectedListener {

    private static final String TAG = "PreStartParkingActivity";

    /**
     * Bottom padding for the step icon, in dp. setFragmentResources converts it to pixels once, on
     * its first call.
     */
    private static final float IMG_PADDING_BOTTOM = 20f;

    /**
     * Keys read from MapActivity's result bundle in onMapLocationSelected. EXTRA_PARKING_ID is
     * instead put on the intent that opens an already active parking.
     */
    public static final String EXTRA_ZONE = "zone";
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_STREET = "street";
    public static final String EXTRA_CAR_LAT = "car_lat";
    public static final String EXTRA_CAR_LNG = "car_lng";
    public static final String EXTRA_PARKING_ID = "parkingId";

    /**
     * Request codes also serve as keys in mWaitingForResultMap, so each must stay distinct.
     */
    public static final int CREATE_VEHICLE_REQUEST = 1;
    public static final int MAP_LOCATION_REQUEST = 2;

    /**
     * Back-stack entry names. getFragmentTransaction records them, and setFragmentResources
     * switches on them to pick the toolbar title and step icon.
     */
    private static final String BACKSTACK_STEP_VEHICLE = "vehicle";
    private static final String BACKSTACK_STEP_STREET = "street";
    private static final String BACKSTACK_STEP_FEE = "fee";
    private static final String BACKSTACK_STEP_CITY = "city";
    private static final String BACKSTACK_STEP_ZONE = "zone";
    /**
     * Not a real step: it clears the title and icon when the map replaces the list fragments.
     */
    private static final String BACKSTACK_STEP_NONE = "none";
    private static final String BACKSTACK_STEP_BENEFIT = "benefit";


    private FragmentManager mFragmentManager;
    private ImageSwitcher mIconSwitcher;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private FloatingActionButton mAddButton;
    private BaseSwipeRefreshLayout mSwipeRefresh;

    /**
     * Parking being built. Its state object decides which step comes next and throws when a choice
     * is missing.
     */
    private Parking mParking;
    private Driver mDriver;
    /**
     * Boxed so that null means the "bMostraZonas" config was absent. nextState treats null the
     * same as true.
     */
    private Boolean mShowZones;

    /**
     * Parking state seen on the previous pass through nextState. If the state has not changed
     * since then, the user is sent back to the parkings list instead of looping again.
     */
    private ParkingState mPreviousState;
    /**
     * Request code mapped to whether its result is still pending. startActivityForResult sets the
     * entry to true, onActivityResult sets it to false, and onStop reads the map.
     */
    private SparseBooleanArray mWaitingForResultMap;

    private PatternBackground mPatternBackground;

    /**
     * Next action taken from the last ParkingStateException. If the same action comes up twice in
     * a row, nextState gives up. Back navigation and observer errors reset it to null so the step
     * may be shown again.
     */
    private String mLastAction;

    private Animation mExitToRight, mExitToLeft, mEnterFromLeft, mEnterFromRight;

    /**
     * mNewParking means the parking was created here rather than resumed, and only then are
     * fragments put on the back stack. mBackPressed asks the next fragment transaction to animate
     * as a backward move; that transaction consumes it.
     */
    private boolean mNewParking = false, mBackPressed = false;
    /**
     * True while a list fragment is loading more items; onBackPressed ignores presses while it is
     * set.
     */
    private boolean mLoading = false;
    /**
     * Set by finish so that the real finish runs only once, and so that onStop does not redirect
     * to the parkings list while the activity is finishing.
     */
    private boolean mIsFinishing;
    /**
     * Records whether the icon padding has been applied yet.
     */
    private boolean mCreated = false;
    /**
     * Updated by the app bar listener; onSearchButtonClick reads it to avoid collapsing an already
     * collapsed bar.
     */
    private boolean mCollapsingToolbarCollapsed = false;
    /**
     * True when the map returned a location. On a back press from the first list, it decides
     * whether the wizard steps back or leaves entirely.
     */
    private boolean mIsMapParking;

    /**
     * Ids proposed by the map result. Zero means no proposal, so the full list is shown.
     */
    private int streetId;
    private int zoneId;
    private boolean hasCarLocation;
    /**
     * City id proposed by the map, compared with City.getId() as a string; null means no proposal.
     */
    private String cityAlias;

    /**
     * Latest load subscription. Back presses are ignored until it has unsubscribed.
     */
    private Subscription mSubscription;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mWaitingForResultMap = new SparseBooleanArray();
        mIsFinishing = false;

        mToolbar = getActionBarToolbar();
        // Transparent so that the pattern background set on the app bar shows through the toolbar.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitle(R.string.loading);
        hideKeyboard();
        mFragmentManager = getSupportFragmentManager();
        // Back-stack changes drive the title and icon through onBackStackChanged, so this listener
        // must be registered before any fragment is committed.
        mFragmentManager.addOnBackStackChangedListener(this);
        mAddButton = findViewById(R.id.fab_add);
        mAppBarLayout = findViewById(R.id.location_app_bar_layout);
        mIconSwitcher = findViewById(R.id.imgs_icon);
        mSwipeRefresh = findViewById(R.id.srl_loader);
        // Painted with the main color in onStart, because getMainColor reads a resource through
        // this context.
        mPatternBackground = new PatternBackground(mAppBarLayout);

        mAppBarLayout.setBackground(mPatternBackground);
        // The swipe layout is never pulled by the user; it serves only as the loading spinner,
        // driven by setLoading.
        mSwipeRefresh.setEnabled(false);
        initializeIconSwitcher(mIconSwitcher);

        // Keeps mCollapsingToolbarCollapsed in step with the app bar; any state other than
        // COLLAPSED counts as not collapsed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case COLLAPSED:
                        mCollapsingToolbarCollapsed = true;
                        break;
                    default:
                        mCollapsingToolbarCollapsed = false;
                        break;
                }
            }
        });

        // If the entity config lacks the key, mShowZones stays null, which nextState reads as
        // "show zones".
        Boolean showZonesConfig = EntityConfigManager.getInstance().getEntityBooleanConfig("bMostraZonas");

        if (showZonesConfig != null) {
            mShowZones = showZonesConfig;
        }

        mEnterFromRight = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
        mEnterFromLeft = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
        mExitToRight = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);
        mExitToLeft = AnimationUtils.loadAnimation(this, R.anim.exit_to_left);

        // The wizard starts only when the layout has a fragment container to host the steps.
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager restores the fragments and onRestoreInstanceState
            // restores the parking, so the wizard must not start over.
            if (savedInstanceState != null) {
                return;
            }
            mDriver = BaseApplication.getInstance().getDriver();

            // A stored parking that is already waiting for start was handed to ParkingActivity
            // earlier. It is moved back one state, and mBackPressed makes its last step reappear
            // with the backward animation. Any other case starts a fresh parking for the driver,
            // with back-stack history enabled.
            if ((mParking = mDriver.getCurrentParking()) != null && mParking.isWaitingForStart()) {
                mBackPressed = true;
                mParking.previousState();
            } else {
                mParking = new Parking.Builder(BaseApplication.getInstance().getDriver()).build();
                mNewParking = true;
            }
            // First pass through the loop. The parking state picks the opening step, for example
            // chooseMapLocation.
            nextState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPatternBackground.setPatternBackgroundColor(getMainColor());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The parking lives only in fields, so it is stored on the driver to let
        // onRestoreInstanceState recover it after recreation.
        mDriver.setCurrentParking(mParking);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After recreation onCreate returned early, so the driver and parking fields may still be
        // null here; both are read back from the application's driver.
        if (mDriver == null) {
            mDriver = BaseApplication.getInstance().getDriver();
        }
        if (mParking == null)
            mParking = mDriver.getCurrentParking();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows a back arrow, since every step can be left by going back.
        setNavigationIconState(NavigationState.BACK_BUTTON);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // if we are not waiting for any result, and we are not finishing, we should return to the parkings activity.
        if (!isWaitingForResult() && !mIsFinishing) {
            backToParkings();
        }
    }

    /**
     * Lets verify if we are waiting for any activity result, so we can know if we overtake this activity to another.
     *
     * @return is waiting for result or not.
     */
    private boolean isWaitingForResult() {
        // indexOfValue(true) finds any entry still marked pending. For example, after the map is
        // launched the map holds {2: true}, the index is 0 and the result is true; once the result
        // arrives it holds {2: false}, the index is -1 and the result is false.
        return mWaitingForResultMap.indexOfValue(true) >= 0;
    }

    /**
     * Initialize ImageSwitcher and attach views to it.
     *
     * @param imageSwitcher the ImageSwitcher to initialize.
     */
    private void initializeIconSwitcher(ImageSwitcher imageSwitcher) {

        // The switcher alternates between the views this factory makes. Each is full width, wraps
        // the image height and scales the icon to fit.
        imageSwitcher.setFactory(() -> {
            ImageView iconView = new ImageView(PreStartParkingActivity.this);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT,
                    ImageSwitcher.LayoutParams.WRAP_CONTENT));
            return iconView;
        });
        imageSwitcher.setInAnimation(mEnterFromRight);
        imageSwitcher.setOutAnimation(mExitToRight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the pending mark before the result is handled, so a later onStop no longer treats
        // this request as outstanding.
        mWaitingForResultMap.put(requestCode, false);
        switch (requestCode) {
            case MAP_LOCATION_REQUEST:
                switch (resultCode) {
                    // The map returned a location bundle, so proposals for city, zone and street
                    // may follow.
                    case RESULT_OK:
                        mIsMapParking = true;
                        Bundle bundle = data.getExtras();
                        onMapLocationSelected(bundle);
                        break;
                    // The user chose the step-by-step method instead of the map, so all proposals
                    // are cleared.
                    case MapActivity.RESULT_OLD_METHOD:
                        mIsMapParking = false;
                        onMapLocationSelected();
                        break;
                    // Any other result, such as a cancel, abandons the wizard. The return also
                    // skips the call to super.
                    default:
                        backToParkings();
                        return;
                }
                break;
            case CREATE_VEHICLE_REQUEST:
                // AddNewVehicleClickListener stored the parking on the driver before launching, so
                // both fields are re-read from there to match the stored copy.
                mDriver = BaseApplication.getInstance().getDriver();
                mParking = mDriver.getCurrentParking();
                switch (resultCode) {
                    case RESULT_OK:
                        // The new vehicle arrives in the "vehicleCreated" extra and takes the same
                        // path as a vehicle picked from the list.
                        Vehicle vehicle = data.getParcelableExtra("vehicleCreated");
                        Toast.makeText(this, R.string.vehicle_added_into_your_vehicles_list, Toast.LENGTH_SHORT)
                             .show();
                        onVehicleCreated(vehicle);
                        break;
                    // Creation was cancelled. The spinner stops, the vehicle title and icon
                    // return, and the existing vehicle fragment is rewired, which also shows the
                    // add button again.
                    case VehicleDetailsActivity.RESULT_VEHICLE_NOT_CREATED:
                        setLoading(false);
                        setFragmentResources(BACKSTACK_STEP_VEHICLE);
                        VehicleParkingsFragment classFragmentAvailable = (VehicleParkingsFragment) getClassFragmentAvailable(VehicleParkingsFragment.class);
                        if (classFragmentAvailable != null) {
                            setUpVehicleFragment(classFragmentAvailable);
                        }
                        Toast.makeText(this, R.string.canceled, Toast.LENGTH_SHORT)
                             .show();
                        break;
                    default:
                        backToParkings();
                        return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getMainColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    /**
     * Moves the parking on to its next step.
     * If the parking state asks for another choice, the matching step is shown.
     * If the parking is waiting for start, the Parking Activity is started.
     * If the state did not change, the user is sent back to the parkings.
     */

    private void nextState() {
        // Used only by the city step, which loads cities for the current entity.
        int entityId = BaseApplication.getInstance()
                                      .getEntityId();
        try {
            // Throws while any choice is still missing; the exception's next action names the step
            // the user must complete.
            mParking.getState()
                    .waitingForStart();
        } catch (ParkingStateException exc) {
            Log.e(TAG, exc.getMessage());
            // The same action twice in a row means the previous choice did not move the parking
            // forward, for example chooseCity following chooseCity, so the wizard leaves instead
            // of showing that step again.
            if (mLastAction != null && mLastAction.equals(exc.getNextAction())) {
                backToParkings();
                return;
            }
            mLastAction = exc.getNextAction();
            // Each case starts an asynchronous load and returns. Its handler later calls nextState
            // again. An action name that matches no case falls through to the checks below.
            switch (exc.getNextAction()) {
                case "chooseMapLocation":
                    chooseMapLocation();
                    return;
                case "chooseCity":
                    chooseCity(entityId);
                    return;
                case "chooseZone":
                    chooseZone(mParking.getLocation()
                                       .getCity());
                    return;
                case "chooseStreet":
                    // Streets are listed within the chosen zone when zones are shown or the config
                    // is absent, and within the whole city otherwise.
                    if (mShowZones == null || mShowZones) {
                        chooseStreet(mParking.getLocation()
                                             .getZone());
                    } else {
                        chooseStreet(mParking.getLocation()
                                             .getCity());
                    }
                    return;
                case "chooseFee":
                    chooseFee(mParking.getLocation()
                                      .getStreet());
                    return;
                case "chooseVehicle":
                    chooseVehicle();
                    return;
                case "chooseBenefit":
                    chooseBenefit();
                    return;
            }
        }
        // if the parking object state already changed to waiting for start, then lets start the parking activity.
        if (mParking.isWaitingForStart()) {
            Log.i(TAG, "Parking activity has been started!");
            // The parking is stored on the driver so that ParkingActivity can read it. CLEAR_TOP
            // drops any copy of that activity already on the task.
            mDriver.setCurrentParking(mParking);
            Intent intent = new Intent(this, ParkingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // if the state is the same, then lets assume something is wrong and go to parkings activity.
            if (mPreviousState.equals(mParking.getState())) {
                Log.i(TAG, "ERROR: Parking has same state as before.");
                backToParkings();
            } else {
                // The state moved without throwing, so the new state is recorded and checked
                // again. Each pass either reaches a step, starts the parking, or stops when the
                // state stays the same.
                mPreviousState = mParking.getState();
                nextState();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The pending mark is set before launching, so the onStop that follows the switch to the
        // new activity does not send the user to the parkings list.
        mWaitingForResultMap.put(requestCode, true);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch Map Activity. This will prompt the user to choose a car location.
     */
    @SuppressWarnings("unchecked")
    private void chooseMapLocation() {
        Log.d(TAG, "Map Activity");
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, MAP_LOCATION_REQUEST);
        // When the user went back to the map step, the current list fragment is popped and the
        // title and icon are cleared, because the map activity replaces the list. The transition
        // is animated as a backward move.
        if (mBackPressed) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            mFragmentManager.popBackStack();
            setFragmentResources(BACKSTACK_STEP_NONE);
        }
    }

    /**
     * Loads all cities for entity provided.
     *
     * @param entityId Entity id.
     */
    @SuppressWarnings("unchecked")
    private void chooseCity(final int entityId) {
        Log.d(TAG, "City Fragment");
        // The spinner stays on until the first page of cities arrives.
        setLoading(true);
        mSubscription = EntityDataSource.loadAllCities(entityId, TrustTimeProvider.getInstance())
                                        .subscribe(new ParkingObserver<InfiniteList<City>>(this) {
                                            @Override
                                            public void onNext(final InfiniteList<City> data) {
                                                setLoading(false);
                                                // A city proposed by the map is picked without
                                                // animation and without showing a list. With no
                                                // proposal, a single city is picked the same way. A
                                                // proposal that matches nothing falls through to the
                                                // full list.
                                                if (cityAlias != null) {
                                                    for (City city : data) {
                                                        if (city.getId()
                                                                .equals(cityAlias)) {
                                                            onCitySelected(city, false);
                                                            return;
                                                        }
                                                    }
                                                } else if (data.size() == 1) {
                                                    onCitySelected(data.get(0), false);
                                                    return;
                                                }
                                                Log.d(TAG, "City Fragment");
                                                // The fragment gets the first page of cities, plus a
                                                // function that loads any later page by its number
                                                // for scrolling.
                                                CityFragment cityFragment = CityFragment.newInstance(BaseApplication.getCurrentDate(),
                                                        page -> EntityDataSource.loadCities(entityId, page, TrustTimeProvider.getInstance()), data);
                                                cityFragment.setOnCitySelectedListener(PreStartParkingActivity.this);
                                                // This listener mirrors the fragment's paging into
                                                // mLoading, so back presses are ignored while more
                                                // items load.
                                                cityFragment.attachObserverListener(new FragmentLoadingListener());
                                                cityFragment.setOnSearchViewButtonClickListener(PreStartParkingActivity.this);
                                                getFragmentTransaction(cityFragment, BACKSTACK_STEP_CITY)
                                                        .commit();
                                            }
                                        });
    }

    /**
     * Loads all Zones from a ZonesLoader object.
     *
     * @param zonesLoader ZonesLoader object.
     * @see ZoneLoader
     */
    @SuppressWarnings("unchecked")
    private void chooseZone(final ZoneLoader zonesLoader) {
        Log.d(TAG, "Zone Fragment");
        setLoading(true);
        mSubscription = zonesLoader.loadAllZones(TrustTimeProvider.getInstance())
                                   .subscribe(new ParkingObserver<InfiniteList<Zone>>(this) {
                                       @Override
                                       public void onNext(final InfiniteList<Zone> data) {
                                           setLoading(false);
                                           // A positive zoneId is the map's proposal. It is
                                           // matched only against this first page; if it is not
                                           // found there, the full list is shown.
                                           if (zoneId > 0) {
                                               for (Zone zone : data) {
                                                   if (zone.getId() == zoneId) {
                                                       onZoneSelected(zone, false);
                                                       return;
                                                   }
                                               }
                                           }
                                           // Receives the loader itself, so the fragment can fetch
                                           // further pages or search within the same city.
                                           ZoneFragment zoneFragment = ZoneFragment.newInstance(zonesLoader, data, TrustTimeProvider.getInstance());
                                           zoneFragment.setOnZoneSelectedListener(PreStartParkingActivity.this);
                                           zoneFragment.attachObserverListener(new FragmentLoadingListener());
                                           zoneFragment.setOnSearchViewButtonClickListener(PreStartParkingActivity.this);
                                           getFragmentTransaction(zoneFragment, BACKSTACK_STEP_ZONE)
                                                   .commit();
                                       }
                                   });
    }

    /**
     * Loads all Streets from a StreetsLoader object.
     *
     * @param streetsLoader StreetsLoader object.
     * @see StreetLoader
     */
    @SuppressWarnings("unchecked")
    private void chooseStreet(final StreetLoader streetsLoader) {
        Log.d(TAG, "Street Fragment");
        setLoading(true);
        mSubscription = streetsLoader.loadAllStreets(TrustTimeProvider.getInstance())
                                     .subscribe(new ParkingObserver<InfiniteList<Street>>(this) {
                                         @Override
                                         public void onNext(final InfiniteList<Street> data) {
                                             setLoading(false);
                                             // A positive streetId is the map's proposal. A match
                                             // skips the list and goes straight to the schedule
                                             // check in onStreetSelected.
                                             if (streetId > 0) {
                                                 for (Street street : data) {
                                                     if (street.getId() == streetId) {
                                                         onStreetSelected(street, false);
                                                         return;
                                                     }
                                                 }
                                             }
                                             // Streets selected from this list also go through
                                             // onStreetSelected, which may refuse a street that
                                             // has no paid periods today.
                                             StreetFragment streetFragment = StreetFragment.newInstance(streetsLoader, data, TrustTimeProvider.getInstance());
                                             streetFragment.setOnStreetSelectedListener(PreStartParkingActivity.this);
                                             streetFragment.attachObserverListener(new FragmentLoadingListener());
                                             streetFragment.setOnSearchViewButtonClickListener(PreStartParkingActivity.this);
                                             getFragmentTransaction(streetFragment, BACKSTACK_STEP_STREET).commit();
                                         }
                                     });
    }

    /**
     * Loads all fees available at the Street provided.
     *
     * @param street Street object.
     * @see Street
     */
    @SuppressWarnings("unchecked")
    private void chooseFee(final Street street) {
        // A null observable means no fees can be loaded, so the wizard shows the unexpected-error
        // dialog and does not move on.
        Observable<FeePeriod> feePeriodObservable = street.getFee();
        if (feePeriodObservable != null) {
            setLoading(true);
            mSubscription = feePeriodObservable.subscribe(new ParkingObserver<FeePeriod>(this) {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "Fees has been loaded successfully.");
                }

                @Override
                public void onNext(FeePeriod feeResponse) {
                    // The fee period is kept on the street before any fee is chosen, so later
                    // steps can read it from the parking's location.
                    street.setFeePeriod(feeResponse);
                    setLoading(false);
                    // A single fee is chosen without showing a list; any other count opens the fee
                    // fragment.
                    if (feeResponse.getFees()
                                   .size() == 1) {
                        onFeeSelected(feeResponse.getFees()
                                                 .get(0), false);
                        return;
                    }
                    Log.d(TAG, "Fee Fragment");
                    FeeFragment feeFragment = FeeFragment.newInstance(feeResponse.getFees());
                    feeFragment.setOnFeeSelectedListener(PreStartParkingActivity.this);
                    feeFragment.setOnSearchViewButtonClickListener(PreStartParkingActivity.this);
                    getFragmentTransaction(feeFragment, BACKSTACK_STEP_FEE)
                            .commit();
                }
            });
        } else {
            unexpectedError();
        }
    }

    /**
     * Loads all active vehicles of the driver with their parkings.
     *
     */
    private void chooseVehicle() {
        setLoading(true);
        // Loads the driver's active vehicles, each paired with its running parkings, using the
        // entity id and the auth token.
        mSubscription = mDriver.loadAllActiveVehiclesWithParkings(BaseApplication.getInstance()
                                                                                 .getEntityId(), BaseApplication.getInstance()
                                                                                                                .getAuthToken())
                .subscribe(new ParkingObserver<InfiniteList<VehicleParkings>>(this) {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Vehicles list has been loaded with success.");
                    }

                    @Override
                    public void onNext(final InfiniteList<VehicleParkings> data) {
                        setLoading(false);
                        // A single vehicle is chosen through the Vehicle overload, which skips the
                        // active-parking warning that onVehicleSelected(VehicleParkings) shows for
                        // a list pick.
                        if (data != null && data.size() == 1) {
                            VehicleParkings vehicle = data.get(0);
                            onVehicleSelected(vehicle.getVehicle(), false);
                            return;
                        }
                        Log.d(TAG, "Vehicle Parkings Fragment");
                        // The fragment gets the parking's time provider, so it can show the times
                        // of the vehicles' running parkings.
                        VehicleParkingsFragment vehicleParkingsFragment = VehicleParkingsFragment.newInstance(mParking.getParkingZoneTimeProvider(), mDriver, data);
                        // Wires the listeners and shows the add-vehicle button, which only this
                        // step uses.
                        setUpVehicleFragment(vehicleParkingsFragment);
                        getFragmentTransaction(vehicleParkingsFragment, BACKSTACK_STEP_VEHICLE).commit();
                    }
                });
    }

    /**
     * Loads all benefits that user has.
     *
     */
    private void chooseBenefit() {
        setLoading(true);
        // Reads the fee type, street id and vehicle plate from the parking, so those three choices
        // must already be set when the state asks for a benefit.
        mSubscription = mDriver.loadVehicleBenefits(
                1,
                mParking.getFee()
                        .getType(),
                mParking.getLocation()
                        .getStreet()
                        .getId(),
                BaseApplication.getInstance()
                               .getEntityId(),
                mParking.getVehicle()
                        .getLicensePlate())
                .subscribe(new ParkingObserver<InfiniteList<Benefit>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // A failed benefit load does not stop the wizard: after the base error
                        // handling, it continues without a benefit.
                        super.onError(e);
                        Log.d(TAG, "Benefits error: " + e.getMessage());
                        onBenefitSelected(null, false);
                    }

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "Benefits list has been loaded with success.");
                    }

                    @Override
                    public void onNext(final InfiniteList<Benefit> data) {
                        setLoading(false);
                        // A null or empty result continues without a benefit, one benefit is
                        // chosen directly, and more than one opens the benefit fragment.
                        if (data != null) {
                            if (data.size() == 1) {
                                onBenefitSelected(data.get(0), false);
                                return;
                            } else if (data.size() > 1) {
                                Log.d(TAG, "onNext: Start fragment");
                                ParkingBenefitFragment parkingBenefitFragment = ParkingBenefitFragment.newInstance(
                                        PreStartParkingActivity.this,
                                        data,
                                        mParking.getParkingZoneTimeProvider(),
                                        mDriver,
                                        mParking.getLocation()
                                                .getStreet()
                                                .getId(),
                                        mParking.getVehicle()
                                                .getLicensePlate(),
                                        mParking.getFee()
                                                .getType());
                                // Unlike the other lists, the benefit fragment gets its listener
                                // through newInstance rather than through setter calls here.
                                getFragmentTransaction(parkingBenefitFragment, BACKSTACK_STEP_BENEFIT)
                                        .commit();
                            } else {
                                onBenefitSelected(null, false);
                            }
                        } else {
                            onBenefitSelected(null, false);
                        }
                        // Removes the add-vehicle button left over from the vehicle step. The
                        // single-benefit path returns earlier and never reaches this line.
                        hideAddButton();
                    }
                });
    }

    /**
     * Every fragment callback passes animate true, while automatic picks made during loading pass
     * false.
     */
    @Override
    public void onBenefitSelected(Benefit benefit) {
        onBenefitSelected(benefit, true);
    }

    /**
     * On benefit selected, selects it and goes to the next state.
     */
    public void onBenefitSelected(Benefit benefit, boolean animate) {
        Log.d(TAG, "Benefit Selected");
        // Any exception is only logged, so the wizard stays on the current step.
        try {
            mParking.getState()
                    .chooseBenefit(benefit, animate);
            nextState();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On map location not chosen.
     */
    public void onMapLocationSelected() {
        Log.d(TAG, "Skipping Map Location selection");
        // resets proposals from the map location and goes choose city.
        streetId = 0;
        zoneId = 0;
        cityAlias = null;
        hasCarLocation = false;
        try {
            mParking.getState()
                    .chooseMapLocation(false);
            nextState();
        } catch (ParkingStateException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On map location selected.
     * Saves proposed city, street, zone and car location and goes to choose city.
     *
     * @param locationData The location data bundle.
     */
    public void onMapLocationSelected(Bundle locationData) {
        Log.d(TAG, "Map Location Selected");
        // Bundle.getInt returns 0 and getString returns null for missing keys, which the choose
        // methods already read as "no proposal".
        streetId = locationData.getInt(EXTRA_STREET);
        zoneId = locationData.getInt(EXTRA_ZONE);
        cityAlias = locationData.getString(EXTRA_CITY);
        // The car location counts only when both coordinates are present; otherwise the state
        // receives a null LatLng.
        hasCarLocation = locationData.containsKey(EXTRA_CAR_LAT) && locationData.containsKey(EXTRA_CAR_LNG);
        LatLng latLng = hasCarLocation ? new LatLng(locationData.getDouble(EXTRA_CAR_LAT), locationData.getDouble(EXTRA_CAR_LNG)) : null;
        try {
            mParking.getState()
                    .chooseMapLocation(latLng, true);
            nextState();
        } catch (ParkingStateException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On City Selected and animate.
     *
     * @param city The selected city.
     * @param animate If transition should be animated.
     */
    public void onCitySelected(final City city, boolean animate) {
        Log.d(TAG, "City Selected");
        // When the device time is too far from the city's time, a dialog with no cancel option
        // must be confirmed before the city is applied. With a small offset, the city is applied
        // at once.
        if (city.hasExcessiveOffset(BaseApplication.getCurrentDate())) {
            new BaseAlertDialog.Builder(this).setTitle(R.string.current_time)
                                             .setCancelable(false)
                                             .setMessage(R.string.current_time_offset_diff_from_zone_time)
                                             .setPositiveButton(R.string.ok, (dialog, which) -> {
                                                 try {
                                                     mParking.getState()
                                                             .chooseCity(EntityConfigManager.getInstance(), city, animate);
                                                     nextState();
                                                 } catch (ParkingStateException e) {
                                                     Log.e(TAG, e.getMessage());
                                                     e.printStackTrace();
                                                 }
                                             })
                                             .show();
        } else {
            try {
                mParking.getState()
                        .chooseCity(EntityConfigManager.getInstance(), city, animate);
                nextState();
            } catch (ParkingStateException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * On City Selected interface method.
     *
     * @param city The selected city.
     */
    @Override
    public void onCitySelected(City city) {
        onCitySelected(city, true);
    }

    @Override
    public void onZoneSelected(Zone zone) {
        onZoneSelected(zone, true);
    }

    /**
     * On Zone Selected and animate.
     *
     * @param zone The selected Zone.
     * @param animate If transition should be animated.
     */
    public void onZoneSelected(Zone zone, boolean animate) {
        Log.d(TAG, "Zone Selected");
        try {
            mParking.getState()
                    .chooseZone(zone, animate);
            nextState();
        } catch (ParkingStateException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On Street selected interface method.
     *
     * @param street The selected street.
     */
    @Override
    public void onStreetSelected(Street street) {
        onStreetSelected(street, true);
    }

    /**
     * On Street Selected and animate.
     *
     * @param street The selected street.
     * @param animate If transition should be animated.
     */
    public void onStreetSelected(final Street street, boolean animate) {
        // The street's schedule is loaded first. The street is accepted only if today's weekday,
        // taken from the trusted time, has paid periods.
        mSubscription = street.getSchedule()
                              .subscribe(new ParkingObserver<Schedule>(this) {
                                  @Override
                                  public void onCompleted() {
                                      Log.d(TAG, "Parking zone schedule has been loaded.");
                                  }

                                  @Override
                                  public void onNext(Schedule mSchedule) {
                                      ScheduleWeekDay zoneSchedule = mSchedule.getWeekDay(TrustTimeProvider.getInstance()
                                                                                                           .getGlobalCurrentTime());
                                      if (zoneSchedule != null && zoneSchedule.hasPeriods()) {
                                          // Before the state advances, the schedule is copied to
                                          // the parking zone, the parking type and the parking's
                                          // date calculator, so later steps compute times from it.
                                          mParking.getLocation()
                                                  .getParkingZone()
                                                  .setSchedule(mSchedule);
                                          mParking.getType()
                                                  .setSchedule(mSchedule);
                                          mParking.setDateCalculator(mSchedule);
                                          Log.d(TAG, "Street Selected");
                                          try {
                                              mParking.getState()
                                                      .chooseStreet(street, animate);
                                              nextState();
                                          } catch (ParkingStateException e) {
                                              Log.e(TAG, e.getMessage());
                                          }
                                      } else {
                                          // On a day with no paid periods the user is told so and
                                          // stays on the street list.
                                          new BaseAlertDialog.Builder(PreStartParkingActivity.this).setTitle(R.string.ups)
                                                                                                   .setMessage(R.string.street_not_paid)
                                                                                                   .setPositiveButton(R.string.ok, (dialog, which) -> {
                                                                                                       dialog.dismiss();
                                                                                                   })
                                                                                                   .create()
                                                                                                   .show();
                                      }
                                  }
                              });
    }

    /**
     * On Fee selected interface method.
     *
     * @param fee The selected Fee.
     */
    @Override
    public void onFeeSelected(Fee fee) {
        onFeeSelected(fee, true);
    }

    /**
     * On Fee Selected and animate.
     *
     * @param fee The selected Fee.
     * @param animate If transition should be animated.
     */
    public void onFeeSelected(Fee fee, boolean animate) {
        Log.d(TAG, "Fee Selected");
        // Only NoBalanceException shows the no-balance dialog; any other failure is logged and the
        // fee step stays open.
        try {
            mParking.getState()
                    .chooseFee(fee, animate);
            nextState();
        } catch (NoBalanceException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            noBalanceError();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onVehicleSelected(final VehicleParkings vehicleParkings) {
        // A vehicle with no running parkings is chosen at once. Otherwise only its first parking
        // is compared with the choices made so far.
        if (!vehicleParkings.hasParkings()) {
            onVehicleSelected(vehicleParkings.getVehicle(), true);
        } else {
            List<DriverParkingACO> parkings = vehicleParkings.getParkings();
            DriverParkingACO activeParking = parkings.get(0);
            // Ids missing on either side become 0. The check below needs nonzero, equal zone and
            // fee ids before it treats the parkings as the same.
            int activeParkingZoneId = activeParking.getStreet() != null && activeParking.getStreet()
                                                                                        .getZone() != null
                    ? activeParking.getStreet()
                                   .getZone()
                                   .getId()
                    : 0;
            int activeParkingFeeId = activeParking.getFeeType() != null ? activeParking.getFeeType()
                                                                                       .getId() : 0;

            int proposedZoneId = mParking.getLocation() != null && mParking.getLocation()
                                                                           .getZone() != null
                    ? mParking.getLocation()
                              .getZone()
                              .getId()
                    : 0;
            int proposedFeeId = mParking.getFee() != null ? mParking.getFee()
                                                                    .getType() : 0;
            // For example, an active parking in zone 7 with fee 3 against a new parking in zone 7
            // with fee 3 offers to open the existing one. With fee 4, or with any zone or fee id
            // at 0, the user is only asked whether to continue anyway.
            if (activeParkingZoneId != 0 && (activeParkingZoneId == proposedZoneId) && activeParkingFeeId != 0 && (activeParkingFeeId == proposedFeeId)) {
                new BaseAlertDialog.Builder(this).setTitle(R.string.active_parking)
                                                 .setMessage(R.string.there_is_another_active_parking_in_same_zone_message)
                                                 .setPositiveButton(R.string.open, (dialog, which) -> {
                                                     // Opens the active parking by id in ParkingActivity
                                                     // and ends the wizard.
                                                     Intent intent = new Intent(this, ParkingActivity.class);
                                                     intent.putExtra("entityId", BaseApplication.getInstance()
                                                                                                .getEntityId());
                                                     intent.putExtra(EXTRA_PARKING_ID, activeParking.getId());
                                                     startActivity(intent);
                                                     finish();
                                                 })
                                                 .setNegativeButton(R.string.cancel, null)
                                                 .show();
            } else {
                new BaseAlertDialog.Builder(this).setTitle(R.string.active_parking)
                                                 .setMessage(R.string.there_is_another_active_parking_message)
                                                 .setPositiveButton(R.string.yes, (dialog, which) -> onVehicleSelected(vehicleParkings.getVehicle(), true))
                                                 .setNegativeButton(R.string.no, null)
                                                 .show();
            }
        }
    }

    /**
     * A vehicle created just now has no running parkings, so the active-parking check is skipped.
     */
    public void onVehicleCreated(final Vehicle vehicle) {
        onVehicleSelected(vehicle, true);
    }

    /**
     * On Vehicle Selected and animate.
     *
     * @param vehicle The selected vehicle.
     * @param animate If transition should be animated.
     */
    public void onVehicleSelected(final Vehicle vehicle, final boolean animate) {
        Log.d(TAG, "Vehicle Selected");
        BaseApplication entity = BaseApplication.getInstance();
        // Looks the vehicle up by plate and by the street already chosen, so the street must be
        // set first. The resulting ParkingVehicle is what the state receives.
        VehicleDataSource.loadParkingVehicleByLicensePlate(entity.getEntityId(), entity.getAuthToken(), vehicle.getLicensePlate(), mParking.getLocation()
                                                                                                                                           .getStreet())
                         .subscribe(new ParkingObserver<ParkingVehicle>(this) {

                             @Override
                             public void onNext(ParkingVehicle parkingVehicle) {
                                 // Stops any spinner still running, for example the one
                                 // AddNewVehicleClickListener starts.
                                 setLoading(false);
                                 try {
                                     mParking.getState()
                                             .chooseVehicle(parkingVehicle, animate);
                                     nextState();
                                 } catch (NoBalanceException e) {
                                     e.printStackTrace();
                                     noBalanceError();

                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         });
    }


    /**
     * Method used to set fragment resources depending on the current fragment.
     * (This method compare fragment name with Backstack Step name)
     *
     * @param fragmentName Name of the fragment.
     */
    private void setFragmentResources(String fragmentName) {
        // On the first call the icon's bottom padding is converted from dp to pixels, for example
        // 20 dp at density 2 gives 40 px. Left and right padding are set to 0.
        if (!mCreated) {
            mIconSwitcher.setPadding(0, mIconSwitcher.getPaddingTop(), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMG_PADDING_BOTTOM, getResources().getDisplayMetrics()));
            mCreated = true;
        }
        // A name outside these cases leaves the title and icon unchanged.
        switch (fragmentName) {
            case BACKSTACK_STEP_ZONE:
                mToolbar.setTitle(getResources().getString(R.string.select_zone));
                mIconSwitcher.setImageResource(R.drawable.ic_circle_zone);
                break;
            case BACKSTACK_STEP_FEE:
                mToolbar.setTitle(getResources().getString(R.string.select_fee));
                mIconSwitcher.setImageResource(R.drawable.ic_circle_fee);
                break;
            case BACKSTACK_STEP_VEHICLE:
                mToolbar.setTitle(getResources().getString(R.string.select_vehicle));
                mIconSwitcher.setImageResource(R.drawable.ic_circle_vehicle);
                break;
            case BACKSTACK_STEP_BENEFIT:
                mToolbar.setTitle(getResources().getString(R.string.select_benefit));
                mIconSwitcher.setImageResource(R.drawable.ic_benefits);
                break;
            case BACKSTACK_STEP_CITY:
                mToolbar.setTitle(getResources().getString(R.string.select_city));
                mIconSwitcher.setImageResource(R.drawable.ic_circle_city);
                break;
            case BACKSTACK_STEP_STREET:
                mToolbar.setTitle(getResources().getString(R.string.select_street));
                mIconSwitcher.setImageResource(R.drawable.ic_circle_street);
                break;
            case BACKSTACK_STEP_NONE:
                mToolbar.setTitle("");
                // Resource id 0 clears the icon.
                mIconSwitcher.setImageResource(0);
                break;
        }
    }

    private FragmentTransaction getFragmentTransaction(Fragment fragment, String tag) {
        // Steps are added to the back stack unless the overload is told otherwise.
        return getFragmentTransaction(fragment, tag, true);
    }

    /**
     * Method used to create the Fragment Transaction to animate the fragmented being replace.
     *
     * @param fragment The new fragment.
     * @param tag The backstack step name.
     * @return the transaction.
     */
    private FragmentTransaction getFragmentTransaction(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A backward move is consumed by exactly one transaction: the new fragment enters from the
        // left and the pop animations are mirrored. Otherwise it enters from the right, and the
        // icon switcher animates to match in both cases.
        if (mBackPressed) {
            mBackPressed = false;
            mIconSwitcher.setInAnimation(mEnterFromLeft);
            mIconSwitcher.setOutAnimation(mExitToRight);
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_left)
                       .replace(R.id.fragment_container, fragment);
        } else {
            mIconSwitcher.setInAnimation(mEnterFromRight);
            mIconSwitcher.setOutAnimation(mExitToLeft);
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right)
                       .replace(R.id.fragment_container, fragment);
        }
        // Only new parkings keep history. A resumed parking replaces fragments without history, so
        // its back presses go through nextState instead of popping.
        if (mNewParking && addToBackStack && tag != null) {
            transaction.addToBackStack(tag);
        }
        // For new parkings the title and icon are set by onBackStackChanged once the entry
        // commits. Without back-stack entries that event never fires, so resumed parkings set them
        // here.
        if (tag != null && !mNewParking) {
            setFragmentResources(tag);
        }
        return transaction;
    }

    /**
     * On Backstack Interface Method.
     * Checks for the last Backstack Step item and changes the
     * Fragment resources.
     */
    @Override
    public void onBackStackChanged() {
        // The top entry's name selects the title and icon. With an empty stack they stay as they
        // are.
        int count = mFragmentManager.getBackStackEntryCount();
        Log.d(TAG, "Number of fragments: " + count);
        if (count > 0) {
            setFragmentResources(mFragmentManager.getBackStackEntryAt(count - 1)
                                                 .getName());
        }
    }

    /**
     * Start Parkings Activity.
     */
    private void backToParkings() {
        Intent intent = new Intent(this, ParkingsActivity.class);
        // CLEAR_TOP returns to an existing parkings screen instead of stacking a new one, and
        // finish removes this wizard.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Runs the real finish once, and the flag stops onStop from starting the parkings activity
        // a second time.
        if (!mIsFinishing) {
            mIsFinishing = true;
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Check if we are not in "loading" state
        if (mLoading) {
            return;
        }

        // A load still in progress must finish first, so the state is not moved back while its
        // handler could move it forward.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }

        // Lets checkout if our parking object is null, if it is, we should not do anything.
        if (mParking == null) {
            return;
        }

        // While choosing a vehicle, hide the add vehicle button.
        if (mParking.getState() instanceof ChoosingVehicleParkingState) {
            hideAddButton();
        }

        // Lets tell the parking state that we want to go back.
        mParking.previousState();

        // The number of steps recorded for a new parking.
        int count = mFragmentManager.getBackStackEntryCount();
        // if this is a new parking
        if (mNewParking) {
            // if fragment count is greater than one, lets pop the fragment
            if (count > 1) {
                mIconSwitcher.setInAnimation(mEnterFromLeft);
                mIconSwitcher.setOutAnimation(mExitToRight);
                mFragmentManager.popBackStack();
                // Clearing the last action stops the step shown next from being mistaken for a
                // repeat.
                mLastAction = null;
            } else {
                // With only the first list left, a map parking goes back through nextState, which
                // reopens whichever step the earlier state needs. A parking started without the
                // map leaves the wizard.
                if (mIsMapParking) {
                    // otherwise, ask for the next step.
                    mBackPressed = true;
                    nextState();
                    mFragmentManager.popBackStack();
                } else {
                    backToParkings();
                }
            }
        } else {
            // otherwise, ask for the next step.
            mBackPressed = true;
            // Resumed parkings have no back stack, so the moved-back state itself picks the step
            // to show, using the backward animation.
            nextState();
        }
    }

    /**
     * Show dialog to warn user has no balance.
     */
    private void noBalanceError() {
        // The only button dismisses the dialog; the user stays on the current step.
        AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.NO_BALANCE, this)
                          .setPositiveButton(R.string.ok, null)
                          .show();
    }

    /**
     * Show dialog to warn user something unexpected happened.
     */
    private void unexpectedError() {
        AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.UNEXPECTED_ERROR, this)
                          .show();
    }

    private void showAddButton() {
        mAddButton.show();
    }

    private void hideAddButton() {
        // Both hides are applied: the view is marked GONE and also hidden through the button's own
        // hide call.
        mAddButton.setVisibility(View.GONE);
        mAddButton.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu is inflated, yet returning true still lets the menu be shown.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view handles are consumed here.
        return true;
    }

    @Override
    public void onSearchButtonClick(View buttonView) {
        // The app bar collapses so the search field gets room; an already collapsed bar is left
        // alone.
        if (!mCollapsingToolbarCollapsed) {
            mAppBarLayout.setExpanded(false);
        }
    }

    /**
     * Set loading status for current fragment.
     *
     * @param loading If current fragment is loading.
     */
    public void setLoading(boolean loading) {
        // Only drives the spinner; mLoading, which blocks back presses, is set separately by
        // FragmentLoadingListener.
        mSwipeRefresh.setRefreshing(loading);
    }

    /**
     * Returns the first fragment whose class is exactly the one given, so subclasses do not match;
     * returns null when there is none.
     */
    private Fragment getClassFragmentAvailable(Class<? extends Fragment> fragmentClass) {
        if (mFragmentManager != null && mFragmentManager.getFragments()
                                                        .size() > 0) {
            for (Fragment availableFragment : mFragmentManager.getFragments()) {
                if (availableFragment != null && availableFragment.getClass()
                                                                  .equals(fragmentClass)) {
                    return availableFragment;
                }
            }
        }
        return null;
    }

    /**
     * Used both for a new vehicle fragment and for the existing one after vehicle creation is
     * cancelled, since in both cases its listeners and the add button must be set up.
     */
    public void setUpVehicleFragment(VehicleParkingsFragment fragment) {
        fragment.setOnVehicleSelectedListener(this);
        fragment.attachObserverListener(new FragmentLoadingListener());
        fragment.setOnSearchViewButtonClickListener(this);
        mAddButton.setOnClickListener(new AddNewVehicleClickListener());
        showAddButton();
    }

    /**
     * Base for every load in the wizard. It logs errors, and it stops the spinner after the base
     * observer's own error handling.
     */
    abstract class ParkingObserver<T> extends BaseApiObserver<T> {

        /**
         * When false, the callback leaves the wizard instead of moving the parking state back.
         */
        boolean mStatusChange;

        /**
         * This constructor sets no callback, so it only records the flag.
         */
        public ParkingObserver(Context context, boolean statusChange) {
            super(context);
            mStatusChange = statusChange;
        }

        public ParkingObserver(Context context) {
            super(context);
            mStatusChange = true;
            // The callback handed to the base observer moves the parking back one state and clears
            // the last action when there is step history. With an empty back stack there is
            // nothing to return to, so the user goes to the parkings list.
            setCallback(() -> {
                if (mStatusChange && mFragmentManager.getBackStackEntryCount() > 0) {
                    mParking.previousState();
                    mLastAction = null;
                } else {
                    backToParkings();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            super.onError(e);
            setLoading(false);
        }

    }

    /**
     * Mirrors a list fragment's paging into mLoading. An error also clears the flag, so back
     * presses are not blocked forever.
     */
    private class FragmentLoadingListener implements ObservableSearchFragment.LoadingListener {

        @Override
        public void onLoadingStart() {
            mLoading = true;
        }

        @Override
        public void onLoadingComplete() {
            mLoading = false;
        }

        @Override
        public void onLoadingError(Throwable error) {
            mLoading = false;
        }
    }

    /**
     * Stores the parking on the driver before leaving, because onActivityResult re-reads it from
     * there. The request code marks a pending result, so onStop does not end the wizard.
     */
    private class AddNewVehicleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setLoading(true);
            mDriver.setCurrentParking(mParking);
            Intent intent = new Intent(PreStartParkingActivity.this, VehicleDetailsActivity.class);
            intent.putExtra("resultActivity", true);
            startActivityForResult(intent, CREATE_VEHICLE_REQUEST);
        }
    }
}
