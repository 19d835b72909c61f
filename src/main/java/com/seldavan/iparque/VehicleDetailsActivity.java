/*
 * Edits one Vehicle in place, either the one passed under "vehicle" or a new one. The brand and
 * model pickers slide over the form and pop off the back stack when a choice is made, and colours
 * arrive through a ColorsLoadedEvent and are picked from a list dialog. showChoices redraws all
 * the choices from mBrand and mVehicle after each change. Save creates or updates the vehicle
 * depending on isNew, while validate and delete apply only to an existing vehicle. Each successful
 * request sets RESULT_OK and finishes.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.ColorDataSource;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.events.ColorsLoadedEvent;
import com.seldavan.iparque.events.observers.ColorsLoadedEventObserver;
import com.seldavan.iparque.factories.FragmentTransactionFactory;
import com.seldavan.iparque.fragments.VehicleBrandFragment;
import com.seldavan.iparque.fragments.VehicleModelFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Color;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.iparque.models.VehicleBrand;
import com.seldavan.iparque.models.VehicleModel;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.squareup.otto.Subscribe;

import rx.Observable;

/**
 * Adds a vehicle (licence plate, brand, model, colour) or, given one under "vehicle", edits,
 * validates by its registration document (DUA) or deletes it. Opened for a result
 * ("resultActivity"), it returns the saved vehicle under "vehicleCreated", or
 * RESULT_VEHICLE_NOT_CREATED when the driver goes back.
 */
public class VehicleDetailsActivity extends ToolbarActivity implements VehicleBrandFragment.OnVehicleBrandSelectedListener,
        VehicleModelFragment.OnVehicleModelSelectedListener, ColorsLoadedEventObserver {

    /**
     * Only onBackPressed reads this flag.
     */
    public static final String EXTRA_RESULT_ACTIVITY = "resultActivity";
    public static final String EXTRA_VEHICLE = "vehicle";
    public static final String EXTRA_VEHICLE_CREATED = "vehicleCreated";
    /**
     * A result code of its own, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_VEHICLE_NOT_CREATED = 20;

    /**
     * Changed in place by the pickers and save, and returned whole in the result intent after a
     * save.
     */
    private Vehicle mVehicle;
    /** Models belong to a brand, so the brand is kept apart until a model is chosen. */
    private VehicleBrand mBrand;
    private EditText mLicencePlateEditText;
    private TextView mBrandTextView;
    private TextView mModelTextView;
    private TextView mColorTextView;
    private EditText mDuaEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_details);
        setTitle(R.string.vehicle);

        // getParcelableExtra gives null when there is no extra, which means adding a new vehicle.
        mVehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);
        if (mVehicle == null)
            mVehicle = new Vehicle();
        // The brand is seeded from the vehicle only when the vehicle has one.
        mBrand = mVehicle.hasBrand() ? mVehicle.getBrand() : null;

        mLicencePlateEditText = findViewById(R.id.et_licence_plate);
        mBrandTextView = findViewById(R.id.tv_brand);
        mModelTextView = findViewById(R.id.tv_model);
        mColorTextView = findViewById(R.id.tv_color);
        mDuaEditText = findViewById(R.id.et_dua);
        mLicencePlateEditText.setText(mVehicle.getLicensePlate());
        showChoices();

        mBrandTextView.setOnClickListener(view ->
                showPicker(VehicleBrandFragment.newInstance(mBrand != null ? mBrand.getId() : 0)));
        // showChoices disables this view while mBrand is null, so a click only arrives once a
        // brand is set.
        mModelTextView.setOnClickListener(view ->
                showPicker(VehicleModelFragment.newInstance(mBrand.getId(), mVehicle.hasModel() ? mVehicle.getModel().getId() : 0)));
        // Only starts the load. The dialog opens when the ColorsLoadedEvent reaches
        // onColorsLoaded.
        mColorTextView.setOnClickListener(view -> ColorDataSource.loadColors());
        findViewById(R.id.bt_save).setOnClickListener(view -> save());

        // A new vehicle shows neither delete nor validation. An existing one shows delete, and
        // shows the DUA field and validate button only while it is not verified.
        if (!mVehicle.isNew()) {
            findViewById(R.id.bt_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_delete).setOnClickListener(view -> delete());
            if (!mVehicle.isVerified()) {
                mDuaEditText.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_validate).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_validate).setOnClickListener(view -> validate());
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setNavigationIconState(NavigationState.BACK_BUTTON);
    }

    @Override
    protected boolean requiresAuthentication() {
        return true;
    }

    private void showChoices() {
        // A null name clears a label. Calling this after every change keeps the labels in step
        // with mBrand and mVehicle.
        mBrandTextView.setText(mBrand != null ? mBrand.getName() : null);
        mModelTextView.setText(mVehicle.hasModel() ? mVehicle.getModel().getName() : null);
        // The model needs a brand to list from.
        mModelTextView.setEnabled(mBrand != null);
        mColorTextView.setText(mVehicle.hasColor() ? mVehicle.getColor().getName() : null);
    }

    private void showPicker(Fragment picker) {
        // The picker is added over the content instead of replacing it, so the form keeps its
        // state beneath. The back-stack entry is what the selection callbacks pop.
        FragmentTransactionFactory.createTransaction(this, FragmentTransactionAnimation.SWIPE_LEFT)
                .add(android.R.id.content, picker)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onVehicleBrandSelected(VehicleBrand brand) {
        // Another brand's models don't fit: the model is chosen again.
        if (mBrand == null || mBrand.getId() != brand.getId())
            mVehicle.setModel(null);
        mBrand = brand;
        getSupportFragmentManager().popBackStack();
        showChoices();
    }

    @Override
    public void onVehicleModelSelected(VehicleModel model) {
        mVehicle.setModel(model);
        getSupportFragmentManager().popBackStack();
        showChoices();
    }

    @Subscribe
    @Override
    public void onColorsLoaded(ColorsLoadedEvent event) {
        InfiniteList<Color> colors = event.getColors();
        // The names share the colours' indices, so the tapped position `which` maps straight back
        // to its Color.
        CharSequence[] names = new CharSequence[colors.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = colors.get(i).getName();

        new BaseAlertDialog.Builder(this)
                .setTitle(R.string.vehicle_color)
                .setItems(names, (dialog, which) -> {
                    mVehicle.setColor(colors.get(which));
                    showChoices();
                })
                .show();
    }

    private void save() {
        // Trimmed and upper-cased, so " ab-12 " is saved as "AB-12". A blank entry trims to "" and
        // stops here with an error on the field.
        String licencePlate = mLicencePlateEditText.getText().toString().trim().toUpperCase();

        if (licencePlate.isEmpty()) {
            mLicencePlateEditText.setError(getString(R.string.invalid_licence_plate));
            return;
        }

        mVehicle.setLicensePlate(licencePlate);
        String authToken = BaseApplication.getInstance().getAuthToken();
        // A new vehicle is created, and an existing one is saved under its id.
        Observable<SaveResponse> request = mVehicle.isNew()
                ? VehicleDataSource.createVehicle(authToken, mVehicle)
                : VehicleDataSource.saveVehicle(authToken, mVehicle, mVehicle.getId());
        request.subscribe(new BaseApiObserver<SaveResponse>(this) {
            @Override
            public void onNext(SaveResponse response) {
                // The id from the response is stored, which gives a new vehicle its id before it
                // is returned under "vehicleCreated".
                mVehicle.setId(response.getId());
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_VEHICLE_CREATED, mVehicle));
                finish();
            }
        });
    }

    private void validate() {
        // The DUA text is trimmed and sent as is, with no local check.
        VehicleDataSource.validateDuaVehicle(BaseApplication.getInstance().getAuthToken(), mVehicle.getId(),
                mDuaEditText.getText().toString().trim())
                .subscribe(new BaseApiObserver<SaveResponse>(this) {
                    @Override
                    public void onNext(SaveResponse response) {
                        // Validation and delete return RESULT_OK without a vehicle extra.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private void delete() {
        // Nothing is deleted until the driver confirms. "No" only closes the dialog.
        new BaseAlertDialog.Builder(this)
                .setMessage(R.string.vehicle_delete_question)
                .setPositiveButton(R.string.yes, (dialog, which) ->
                        VehicleDataSource.deleteVehicle(BaseApplication.getInstance().getAuthToken(), mVehicle.getId())
                                .subscribe(new BaseApiObserver<DeleteResponse>(this) {
                                    @Override
                                    public void onNext(DeleteResponse response) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Without the flag, the result is left as already set (RESULT_CANCELED unless changed).
        if (getIntent().getBooleanExtra(EXTRA_RESULT_ACTIVITY, false))
            setResult(RESULT_VEHICLE_NOT_CREATED);
        // setResult comes before super.onBackPressed, which finishes the activity and delivers the
        // result.
        super.onBackPressed();
    }
}
