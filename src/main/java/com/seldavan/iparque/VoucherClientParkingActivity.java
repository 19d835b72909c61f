/*
 * Guides the purchase of a client parking paid with a voucher through a fixed chain of fragments:
 * city, zone, street, licence plate, confirmation and result. Each selection callback loads the
 * next list from a data source, then pushes the next fragment under a step tag. That tag is kept
 * in mState, which drives the title and icon changes and the mapping used by back navigation. The
 * chosen street and licence plate are held in fields until confirmation builds and sends the
 * parking request. The activity finishes when stopped, on back from the result step, or when the
 * result fragment reports it was shown.
 */
package com.seldavan.iparque;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.factories.FragmentTransactionFactory;
import com.seldavan.iparque.fragments.CityFragment;
import com.seldavan.iparque.fragments.ClientParkingConfirmationFragment;
import com.seldavan.iparque.fragments.LicencePlateFragment;
import com.seldavan.iparque.fragments.StreetFragment;
import com.seldavan.iparque.fragments.VoucherResultFragment;
import com.seldavan.iparque.fragments.ZoneFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.StreetLoader;
import com.seldavan.iparque.models.VoucherModel;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.models.ZoneLoader;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingForClientRequest;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;

public class VoucherClientParkingActivity extends BaseCollapsibleActivity
        implements ZoneFragment.OnZoneSelectedListener, CityFragment.OnCitySelectedListener,
        StreetFragment.OnStreetSelectedListener, LicencePlateFragment.OnLicencePlateDefinedListener,
        ClientParkingConfirmationFragment.OnClientParkingConfirmedListener, VoucherResultFragment.OnResultShownListener {
    private static final String TAG = "VoucherClientParking";

    /**
     * Intent extra key under which callers pass the serializable VoucherModel; it is read once in
     * onCreate, and the value must match on both sides.
     */
    public static final String PARAM_VOUCHER_MODEL = "voucher-mode";

    /**
     * Each step tag serves as the back stack entry name, the fragment tag and the value stored in
     * mState.
     */
    private static final String STEP_CITY = "step-city";
    private static final String STEP_ZONE = "step-zone";
    private static final String STEP_STREET = "step-street";
    private static final String STEP_LICENCE_PLATE = "step-licence-plate";
    private static final String STEP_CONFIRMATION = "step-confirmation";
    private static final String STEP_RESULT = "step-result";

    private BaseApplication mApp;
    /**
     * Tag of the step on screen; it stays null until the first city list arrives and the initial
     * transaction sets it.
     */
    private String mState;
    /**
     * Set only while onBackPressed runs, so stateActions animates the icon with a right swipe when
     * going back and a left swipe when going forward.
     */
    private boolean mBackPressed;
    private Street mStreet;
    private String mLicencePlate;
    private VoucherModel mVoucherModel;
    Button mBottomFixedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = BaseApplication.getInstance();
        // The model is needed later for the confirmation fragment and for the voucher id in the
        // parking request.
        mVoucherModel = (VoucherModel) getIntent().getSerializableExtra(PARAM_VOUCHER_MODEL);
        // The button starts hidden; cities load asynchronously and the loading state stays on
        // until their onNext clears it.
        addBottomFixedButton();
        setLoading(true);
        loadCities(mApp.getEntityId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setDrawerEnabled(false);
        setNavigationIconState(NavigationState.BACK_BUTTON);
    }

    @Override
    public void onDestroy() {
        removeBottomFixedButton();
        super.onDestroy();
    }

    @Override
    protected FragmentTransaction getFragmentTransaction(Fragment fragment) {
        // A null tag leaves mState, the title and the icon unchanged and adds an unnamed back
        // stack entry.
        return getFragmentTransaction(fragment, null);
    }

    /**
     * Updating mState and calling stateActions before the transaction is built means the title and
     * icon change as the fragment is pushed. Naming the back stack entry after the tag lets a step
     * be popped by name.
     */
    protected FragmentTransaction getFragmentTransaction(Fragment fragment, String tag) {
        if (tag != null) {
            mState = tag;
            stateActions(mState);
        }
        return super.getFragmentTransaction(fragment).addToBackStack(tag);
    }

    /**
     * Popping the entry named tag inclusively removes that step and everything above it. The
     * replace is not added to the back stack, so the city list becomes the root and back from it
     * leaves the activity.
     */
    protected FragmentTransaction getInitialFragmentTransaction(Fragment fragment, String tag) {
        if (tag != null) {
            mState = tag;
            getSupportFragmentManager().popBackStack(mState, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return FragmentTransactionFactory.createTransaction(this, FragmentTransactionAnimation.SWIPE_UP)
                .replace(R.id.content_container, fragment, mState);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishing on stop means the flow never resumes after the activity leaves the screen; it
        // has to be restarted from the caller.
        finish();
    }

    /**
     * STEP_RESULT has no case, so the title and icon of the confirmation step stay when the result
     * is shown. Only the licence plate step expands the app bar.
     */
    private void stateActions(String state) {
        IconAnimation swipeDirection = mBackPressed ? IconAnimation.SWIPE_RIGHT : IconAnimation.SWIPE_LEFT;
        switch (state) {
            case STEP_CITY:
                setTitle(R.string.select_city);
                setIcon(R.drawable.ic_circle_city, swipeDirection);
                break;
            case STEP_ZONE:
                setTitle(R.string.select_zone);
                setIcon(R.drawable.ic_circle_zone, swipeDirection);
                break;
            case STEP_STREET:
                setTitle(R.string.select_street);
                setIcon(R.drawable.ic_circle_street, swipeDirection);
                break;
            case STEP_LICENCE_PLATE:
                expandAppBar();
                setTitle(R.string.license_plate);
                setIcon(R.drawable.ic_circle_licence_plate, swipeDirection);
                break;
            case STEP_CONFIRMATION:
                setTitle(R.string.client_parking_confirmation);
                setIcon(R.drawable.ic_circle_vehicle, swipeDirection);
                break;
        }
    }


    /**
     * A two-stage mapping: the current tag gives an index, and the index sets the previous step's
     * tag and title. For example, from STEP_STREET the index is 1, so mState becomes STEP_ZONE
     * with a right swipe before super pops the street fragment. From STEP_CITY or a null state the
     * index is -1, nothing changes, and super handles the back press.
     */
    @Override
    public void onBackPressed() {
        mBackPressed = true;
        int stepIndex = -1;
        switch (mState == null ? STEP_CITY : mState) {
            case STEP_ZONE:
                stepIndex = 0;
                break;
            case STEP_STREET:
                stepIndex = 1;
                break;
            case STEP_LICENCE_PLATE:
                stepIndex = 2;
                break;
            case STEP_CONFIRMATION:
                stepIndex = 3;
                break;
            case STEP_RESULT:
                stepIndex = 4;
        }
        switch (stepIndex) {
            case 0:
                mState = STEP_CITY;
                stateActions(mState);
                break;
            case 1:
                mState = STEP_ZONE;
                stateActions(mState);
                break;
            case 2:
                mState = STEP_STREET;
                stateActions(mState);
                break;
            case 3:
                mState = STEP_LICENCE_PLATE;
                stateActions(mState);
                break;
            // The result step finishes directly; super.onBackPressed still runs afterwards.
            case 4:
                // Last step, allow to finish activity
                finish();
                break;
        }
        // Cleared before super runs, so any later forward step animates left again.
        mBackPressed = false;
        super.onBackPressed();
    }

    /**
     * CityFragment receives the first list plus a loader lambda that fetches more cities by time
     * with the same entity id. Because getInitialFragmentTransaction skips stateActions, the title
     * and the downward icon swipe are set here explicitly.
     */
    private void loadCities(int entityId) {
        Log.d(TAG, "City Fragment");
        EntityDataSource
                .loadAllCities(entityId, TrustTimeProvider.getInstance())
                .subscribe(new BaseApiObserver<InfiniteList<City>>(this) {
                    @Override
                    public void onNext(InfiniteList<City> cities) {
                        setLoading(false);
                        CityFragment fragment = CityFragment.newInstance(BaseApplication.getCurrentDate(),
                                time -> EntityDataSource.loadCities(entityId, time, TrustTimeProvider.getInstance()),
                                cities);
                        fragment.setOnCitySelectedListener(VoucherClientParkingActivity.this);
                        getInitialFragmentTransaction(fragment, STEP_CITY)
                                .commit();
                        setTitle(R.string.select_city);
                        setIcon(R.drawable.ic_circle_city, IconAnimation.SWIPE_DOWN);
                    }
                });
    }


    @Override
    public void onCitySelected(City city) {
        Log.d(TAG, "City Selected: " + city.getName());
        setLoading(true);
        // If the city's clock offset from the current date is too large, a dialog that cannot be
        // cancelled is shown, and zones load only after OK. The loading state stays on while the
        // dialog is open.
        if (city.hasExcessiveOffset(BaseApplication.getCurrentDate())) {
            new BaseAlertDialog.Builder(this)
                    .setTitle(R.string.current_time)
                    .setCancelable(false)
                    .setMessage(R.string.current_time_offset_diff_from_zone_time)
                    .setPositiveButton(R.string.ok, (dialog, which) -> loadZones(city))
                    .show();
        } else {
            loadZones(city);
        }
    }

    /**
     * The city is passed as the ZoneLoader, and the fragment keeps that loader so it can fetch
     * further zones with the trusted time provider.
     */
    private void loadZones(ZoneLoader loader) {
        Log.d(TAG, "Zone Fragment");
        loader
                .loadAllZones(TrustTimeProvider.getInstance())
                .subscribe(new BaseApiObserver<InfiniteList<Zone>>(this) {
                    @Override
                    public void onNext(InfiniteList<Zone> zones) {
                        setLoading(false);
                        ZoneFragment fragment = ZoneFragment.newInstance(loader, zones, TrustTimeProvider.getInstance());
                        fragment.setOnZoneSelectedListener(VoucherClientParkingActivity.this);
                        getFragmentTransaction(fragment, STEP_ZONE).commit();
                    }
                });
    }


    @Override
    public void onZoneSelected(Zone zone) {
        Log.d(TAG, "Zone Selected: " + zone.getName());
        setLoading(true);
        loadStreets(zone);
    }

    /**
     * The selected zone acts as the StreetLoader, mirroring how loadZones uses the city.
     */
    private void loadStreets(StreetLoader loader) {
        Log.d(TAG, "Street Fragment");
        loader.loadAllStreets(TrustTimeProvider.getInstance())
                .subscribe(new BaseApiObserver<InfiniteList<Street>>(this) {
                    @Override
                    public void onNext(InfiniteList<Street> streets) {
                        setLoading(false);
                        StreetFragment fragment = StreetFragment.newInstance(loader, streets, TrustTimeProvider.getInstance());
                        fragment.setOnStreetSelectedListener(VoucherClientParkingActivity.this);
                        getFragmentTransaction(fragment, STEP_STREET).commit();
                    }
                });
    }


    @Override
    public void onStreetSelected(Street street) {
        Log.d(TAG, "Street Selected: " + street.getName());
        // The street is kept for the request's street id and for its starting date, which is read
        // from the clock of the street's zone city.
        mStreet = street;
        LicencePlateFragment fragment = LicencePlateFragment.newInstance();
        fragment.setLicencePlateDefinedListener(this);
        getFragmentTransaction(fragment, STEP_LICENCE_PLATE).commit();
    }


    @Override
    public void onLicencePlateDefined(String licencePlate) {
        Log.d(TAG, "Licence plate Defined: " + licencePlate);
        // Stored for the parking request built in onClientParkingConfirmation.
        mLicencePlate = licencePlate;
        ClientParkingConfirmationFragment fragment = ClientParkingConfirmationFragment.newInstance(mStreet, licencePlate, mVoucherModel);
        fragment.setOnClientParkingConfirmationListener(this);
        getFragmentTransaction(fragment, STEP_CONFIRMATION).commit();
    }

    /**
     * The style is applied both through the theme wrapper and as the default style attribute, so
     * the button takes the accent look. The ConstraintSet clone copies the wrapper's existing
     * constraints before it pins the button to the parent's bottom, left and right, and applyTo
     * writes them back.
     */
    private void addBottomFixedButton() {
        ConstraintLayout wrapperView = getWrapperView();
        // Create a button the same as simple Button and then apply accent style
        mBottomFixedButton = new Button(new ContextThemeWrapper(this, R.style.iParqueMobile_Button_Accent),
                null, R.style.iParqueMobile_Button_Accent);
        mBottomFixedButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Initially don't show
        mBottomFixedButton.setVisibility(View.GONE);
        mBottomFixedButton.setId(R.id.btn_bottom_fixed);
        wrapperView.addView(mBottomFixedButton);
        ConstraintSet set = new ConstraintSet();
        set.clone(wrapperView);
        set.connect(mBottomFixedButton.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(mBottomFixedButton.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(mBottomFixedButton.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.applyTo(wrapperView);
    }

    /**
     * Setting the field to null lets setupBottomFixedButton create a new button the next time it
     * is called.
     */
    public void removeBottomFixedButton() {
        if (mBottomFixedButton == null) {
            return;
        }
        getWrapperView().removeView(mBottomFixedButton);
        mBottomFixedButton = null;
    }

    /**
     * The button is created again if it was removed, so it is never null when the listener and
     * text are set.
     */
    public void setupBottomFixedButton(int stringId, View.OnClickListener clickListener) {
        if (mBottomFixedButton == null) {
            addBottomFixedButton();
        }
        mBottomFixedButton.setOnClickListener(clickListener);
        mBottomFixedButton.setText(stringId);
    }

    /**
     * Show and hide dereference the field directly, so after removeBottomFixedButton they need a
     * call to setupBottomFixedButton first.
     */
    public void showBottomFixedButton() {
        mBottomFixedButton.setVisibility(View.VISIBLE);
    }

    public void hideBottomFixedButton() {
        mBottomFixedButton.setVisibility(View.GONE);
    }

    @Override
    public void onClientParkingConfirmation() {
        Log.d(TAG, "Client parking confirmed");
        // Take and send info
        setLoading(true);
        // The request combines the plate and the voucher id, a starting time taken from the city's
        // own now(), and a fixed parking method id of 1.
        CreateParkingForClientRequest request = new CreateParkingForClientRequest();
        request.setLicensePlate(mLicencePlate);
        request.setClientParking(mVoucherModel.getId());
        request.setStartingDate(mStreet.getZone().getCity().now());
        request.setParkingMethodId(1);
        ParkingDataSource
                .createForClient(mApp.getEntityId(), mStreet.getId(), request)
                .subscribe(new BaseApiObserver<SaveParkingResponse>(this) {
                    @Override
                    public void onNext(SaveParkingResponse saveParkingResponse) {
                        setLoading(false);
                        // On success, the result fragment also gets whether the saved parking had
                        // an infraction.
                        VoucherResultFragment fragment = VoucherResultFragment
                                .newInstance(mVoucherModel, true, saveParkingResponse.hadInfraction());
                        getFragmentTransaction(fragment, STEP_RESULT).commit();
                    }


                    // On failure, the failed result fragment is pushed first, and then the base
                    // observer's own error handling runs.
                    @Override
                    public void onError(Throwable throwable) {
                        setLoading(false);
                        VoucherResultFragment fragment = VoucherResultFragment.newInstance(mVoucherModel, false);
                        getFragmentTransaction(fragment, STEP_RESULT).commit();
                        super.onError(throwable);
                    }
                });

    }

    /**
     * The result fragment calls this once it has been shown, which ends the flow.
     */
    @Override
    public void onResultShown() {
        finish();
    }
}
