package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.VoucherDataSource;
import com.seldavan.iparque.fragments.CashVoucherConfirmationFragment;
import com.seldavan.iparque.fragments.VoucherResultFragment;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.VoucherModel;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import retrofit.RetrofitError;

/**
 * Issues a cash voucher to a driver. It scans the driver's QR code, loads that driver, asks for
 * confirmation, assigns the voucher and shows the result. Back at any point closes the whole
 * activity.
 */
public class VoucherCashActivity extends BaseCollapsibleActivity
        implements CashVoucherConfirmationFragment.OnVoucherAssignConfirmListener,
        VoucherResultFragment.OnResultShownListener {
    private static final String TAG = "VoucherCashActivity";
    public static final String PARAM_MODEL = "model";

    private static final String READING_BARCODE = "reading-barcode";
    private static final String MODEL = "model";
    private static final String VOUCHER_ASSIGNED = "assigned";
    private static final String DRIVER_UID = "driver-uid";
    // intent request code for the barcode capture activity
    private static final int RC_BARCODE_CAPTURE = 10;

    private BaseApplication mApp;
    private VoucherModel mSelectedVoucherModel;
    private Driver mDriver;
    private String mDriverUid;
    private boolean mVoucherAssigned;
    /**
     * Set to false in onCreate and overwritten on restore, so onPostCreate never unboxes null.
     * True means a scan was started, whether or not its result has come back.
     */
    private Boolean mReadingBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.voucher_confirmation);
        setIcon(R.drawable.ic_circle_cash_voucher);
        mApp = BaseApplication.getInstance();
        // Callers must pass the voucher model under PARAM_MODEL. Without extras this throws.
        mSelectedVoucherModel = (VoucherModel) getIntent().getExtras().getSerializable(PARAM_MODEL);
        mReadingBarcode = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "Restoring instance state");
        // The same key is used for the intent extra and the saved state, so the saved model takes
        // over after recreation.
        mSelectedVoucherModel = (VoucherModel) savedInstanceState.getSerializable(PARAM_MODEL);
        Log.d(TAG, "mSelectedVoucherModel = " + mSelectedVoucherModel);
        mVoucherAssigned = savedInstanceState.getBoolean(VOUCHER_ASSIGNED);
        Log.d(TAG, "mVoucherAssigned = " + mVoucherAssigned);
        mDriverUid = savedInstanceState.getString(DRIVER_UID);
        mReadingBarcode = savedInstanceState.getBoolean(READING_BARCODE);
        Log.d(TAG, "mReadingBarcode = " + mReadingBarcode);
        // If the activity is recreated after the assignment has already been attempted, it closes
        // instead of scanning again.
        if (mVoucherAssigned) {
            // Voucher already assigned, close the activity
            onResultShown();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setDrawerEnabled(false);
        setNavigationIconState(NavigationState.BACK_BUTTON);
        // Need this check because barcode reading activity is launched only on the first time this activity is created
        // if it is replaced with an old state
        if (!mReadingBarcode) {
            Log.d(TAG, "New instance");
            Intent intent = new Intent(this, BarcodeCaptureActivity.class);
            intent.putExtra("title", R.string.capture_drivers_qrcode);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
            // Recorded before the scanner returns, so saved state keeps onPostCreate from opening
            // a second scanner.
            mReadingBarcode = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "Saving instance state");
        outState.putSerializable(PARAM_MODEL, mSelectedVoucherModel);
        outState.putBoolean(VOUCHER_ASSIGNED, mVoucherAssigned);
        outState.putString(DRIVER_UID, mDriverUid);
        outState.putBoolean(READING_BARCODE, mReadingBarcode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected FragmentTransaction getFragmentTransaction(Fragment fragment) {
        // Every fragment shown here goes on the back stack.
        return super.getFragmentTransaction(fragment).addToBackStack(null);
    }

    /**
     * Looks up the scanned uid. On success the content is replaced by the confirmation step. On
     * any error the activity closes.
     */
    private void getDriver(String uid) {
        DriverDataSource.getDriver(mApp.getEntityId(), uid)
                .subscribe(new BaseApiObserver<Driver>(this) {
                    @Override
                    public void onNext(Driver driver) {
                        Log.d(TAG, "Barcode identified driver: " + driver.getName());
                        mDriver = driver;
                        mDriverUid = driver.getUid();
                        clearContent();
                        getFragmentTransaction(
                                CashVoucherConfirmationFragment.newInstance(mSelectedVoucherModel, mDriver.getName()))
                                .commit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Error getting receiving info for driver " + uid);
                        finish();
                    }
                });
    }

    private void assignInstantVoucher(String driverUid) {
        VoucherDataSource.assignInstantVoucher(mApp.getEntityId(), mApp.getAuthToken(), driverUid, mSelectedVoucherModel.getId())
                .subscribe(new BaseApiObserver<SaveResponse>(this) {
                    @Override
                    public void onNext(SaveResponse saveResponse) {
                        Log.d(TAG, "Voucher " + mSelectedVoucherModel.getName() + " was generated and assigned to user" + driverUid);
                        mVoucherAssigned = true;
                        getFragmentTransaction(
                                VoucherResultFragment.newInstance(mSelectedVoucherModel, true))
                                .commit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Error assigning the voucher " + mSelectedVoucherModel.getName() + " to the user" + driverUid);
                        // Also set on failure, so a recreated activity closes rather than offering
                        // another assignment attempt.
                        mVoucherAssigned = true;
                        // Only network/HTTP errors show the failed result screen. Other errors are
                        // left to the base observer's handling.
                        if (e instanceof RetrofitError) {
                            getFragmentTransaction(
                                    VoucherResultFragment.newInstance(mSelectedVoucherModel, false))
                                    .commit();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p>
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: Response is here");
        Log.d(TAG, "requestCode " + requestCode);
        Log.d(TAG, "resultCode " + resultCode);
        // Results for any other request code are forwarded, and then the activity closes.
        if (requestCode != RC_BARCODE_CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            finish();
            return;
        }

        if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
            // The scanned barcode is expected under the "Barcode" extra. Its display value is used
            // directly as the driver uid.
            Barcode barcode = data.getParcelableExtra("Barcode");
            String driverUid = barcode.displayValue;
            Log.d(TAG, "Barcode read: " + driverUid);
            getDriver(driverUid);
        } else {
            Log.d(TAG, "No barcode read!");
            finish();
        }
        // Kept set for both outcomes, so a later recreation that reaches onPostCreate does not
        // start a new scan.
        mReadingBarcode = true;
    }

    @Override
    public void onResultShown() {
        finish();
    }

    @Override
    public void onVoucherAssignmentConfirmation() {
        // mDriverUid is set in getDriver before the confirmation fragment that triggers this call is
        // shown, and kept across recreation.
        assignInstantVoucher(mDriverUid);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
