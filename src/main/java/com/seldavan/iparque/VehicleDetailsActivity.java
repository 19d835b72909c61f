package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.sdk.iparque.responses.SaveResponse;

/**
 * Adds a vehicle by its licence plate. Opened for a result ("resultActivity"), it returns the new
 * vehicle under "vehicleCreated", or RESULT_VEHICLE_NOT_CREATED when the driver goes back.
 */
public class VehicleDetailsActivity extends ToolbarActivity {

    public static final String EXTRA_RESULT_ACTIVITY = "resultActivity";
    public static final String EXTRA_VEHICLE_CREATED = "vehicleCreated";
    public static final int RESULT_VEHICLE_NOT_CREATED = 20;

    private EditText mLicencePlateEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_details);
        getActionBarToolbar().setTitle(R.string.vehicle);

        mLicencePlateEditText = findViewById(R.id.et_licence_plate);
        findViewById(R.id.bt_save).setOnClickListener(view -> save());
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

    private void save() {
        String licencePlate = mLicencePlateEditText.getText().toString().trim().toUpperCase();

        if (licencePlate.isEmpty()) {
            mLicencePlateEditText.setError(getString(R.string.invalid_licence_plate));
            return;
        }

        Vehicle vehicle = new Vehicle(0, licencePlate);
        VehicleDataSource.createVehicle(BaseApplication.getInstance().getAuthToken(), vehicle)
                .subscribe(new BaseApiObserver<SaveResponse>(this) {
                    @Override
                    public void onNext(SaveResponse response) {
                        vehicle.setId(response.getId());
                        if (getIntent().getBooleanExtra(EXTRA_RESULT_ACTIVITY, false))
                            setResult(RESULT_OK, new Intent().putExtra(EXTRA_VEHICLE_CREATED, vehicle));
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_RESULT_ACTIVITY, false))
            setResult(RESULT_VEHICLE_NOT_CREATED);
        super.onBackPressed();
    }
}
