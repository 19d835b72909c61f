/*
 * Shows the voucher models for the voucher type passed in the launching intent, and routes the
 * user's choice. onCreate reads the driver id, entity id and default merchant id from the
 * application singleton. It then places a VoucherModelFragment in the content container, and that
 * fragment calls back into onVoucherModelSelection. For type id 1, the server is first asked
 * whether the model is available: success opens VoucherCashActivity, and the no-balance error
 * opens a dialog. For type id 2, VoucherClientParkingActivity opens directly. The selected type
 * survives recreation through the saved instance state.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.VoucherDataSource;
import com.seldavan.iparque.factories.FragmentTransactionFactory;
import com.seldavan.iparque.fragments.VoucherModelFragment;
import com.seldavan.iparque.helpers.DependenciesHelper;
import com.seldavan.iparque.models.VoucherModel;
import com.seldavan.iparque.models.VoucherType;
import com.seldavan.sdk.iparque.responses.ErrorCodeResponse;
import com.seldavan.sdk.iparque.responses.ErrorResponse;
import com.seldavan.sdk.iparque.responses.SuccessResponse;

import retrofit.RetrofitError;

public class VoucherModelsActivity extends BaseCollapsibleActivity implements VoucherModelFragment.OnVoucherModelSelect {
    private static final String TAG = "VoucherModelsActivity";

    /**
     * Intent extra key that callers such as VoucherTypesActivity use to pass the VoucherType; the
     * saved-state bundle uses the separate key below.
     */
    public static final String PARAM_VOUCHER_TYPE = "voucher-type";
    private static final String ISK_VOUCHER_TYPE = "voucher_type";
    private static final String ERROR_CODE_INVALID_QR_CODE = "e303";
    private static final String ERROR_CODE_NO_BALANCE = "e181";

    /**
     * Set once in onCreate from BaseApplication; mSelectedVoucherType can later be replaced from
     * saved state.
     */
    private BaseApplication mApp;
    private int mUserId;
    private int mEntityId;
    private int mMerchantId;
    private VoucherType mSelectedVoucherType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIcon(R.drawable.ic_circle_voucher);
        setNavigationIconState(ToolbarActivity.NavigationState.BACK_BUTTON);

        mApp = BaseApplication.getInstance();
        mUserId = mApp.getDriver().getId();
        mEntityId = mApp.getEntityId();
        mMerchantId = mApp.getDefaultMerchantId();
        // Callers must supply a VoucherType under PARAM_VOUCHER_TYPE, because
        // onVoucherModelSelection reads its id with no null check.
        mSelectedVoucherType = (VoucherType) getIntent().getSerializableExtra(PARAM_VOUCHER_TYPE);

        setTitle(R.string.voucher_model);
        // The fragment receives the merchant, type and user so it can load the matching models,
        // and it reports selections back through OnVoucherModelSelect.
        getInitialFragmentTransaction(VoucherModelFragment.newInstance(mMerchantId, mSelectedVoucherType, mUserId)).commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "Restoring instance state");
        // Runs after onCreate, so the saved value overrides the one read from the intent.
        mSelectedVoucherType = (VoucherType) savedInstanceState.getSerializable(ISK_VOUCHER_TYPE);
        Log.d(TAG, "onRestoreInstanceState: mSelectedVoucherType = " + mSelectedVoucherType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so that the value is in the bundle the framework keeps.
        outState.putSerializable(ISK_VOUCHER_TYPE, mSelectedVoucherType);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.merchants;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items from this activity.
        return true;
    }

    protected FragmentTransaction getInitialFragmentTransaction(Fragment fragment){
        // The factory supplies the swipe-up animation; replace drops any fragment already in
        // content_container.
        FragmentTransaction ft = FragmentTransactionFactory.createTransaction(this, FragmentTransactionAnimation.SWIPE_UP);
        ft.replace(R.id.content_container, fragment);
        return ft;
    }

    @Override
    protected int getMainColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVoucherModelSelection(VoucherModel model) {
        // Only ids 1 and 2 are handled; any other type id ignores the selection.
        switch (mSelectedVoucherType.getId()){
            case 1:
                // For type 1, the server check runs only when isGoogleApiAvailable returns true;
                // otherwise this method does nothing further.
                if (DependenciesHelper.isGoogleApiAvailable(this)){
                    checkModelAvailability(model);
                }
                break;
            case 2:
                Intent intent = new Intent(this, VoucherClientParkingActivity.class);
                intent.putExtra("voucher-mode", model);
                startChildActivity(intent);
                break;
        }
    }

    private void checkModelAvailability(final VoucherModel model){
        // Captured because, inside the anonymous observer, this refers to the observer, while the
        // Intent needs the activity as its context.
        final VoucherModelsActivity context = this;
        VoucherDataSource.checkModelAvailability(mEntityId, model.getId())
                .subscribe(new BaseApiObserver<SuccessResponse>(this) {

                    @Override
                    public void onError(Throwable e) {
                        // Loading is cleared first on both the error path and the success path.
                        VoucherModelsActivity.this.setLoading(false);

                        // Errors that are not RetrofitError go to the default handling in
                        // BaseApiObserver.
                        if (!(e instanceof RetrofitError)){
                            super.onError(e);
                            return;
                        }

                        ErrorResponse errorResponse;
                        try {
                            // The error body is parsed as ErrorResponse; a parse failure, or a
                            // null result below, falls back to the default handling.
                            errorResponse = (ErrorResponse) ((RetrofitError) e).getBodyAs(ErrorResponse.class);
                        }catch (Throwable ignored){
                            super.onError(e);
                            return;
                        }
                        if (errorResponse == null){
                            super.onError(e);
                            return;
                        }

                        // Only code e181 shows the no-balance dialog, and the loop breaks at the
                        // first match so the dialog opens once; a parsed response without that
                        // code shows nothing here.
                        for (ErrorCodeResponse errorCode : errorResponse.getErrors()){
                            if (errorCode.getCode().equals(ERROR_CODE_NO_BALANCE)){
                                alertNoBalance();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onNext(SuccessResponse successResponse) {
                        VoucherModelsActivity.this.setLoading(false);
                        // Reached only after the availability check succeeds; the model travels
                        // under the extra key "model".
                        Intent intent = new Intent(context, VoucherCashActivity.class);
                        intent.putExtra("model", model);
                        VoucherModelsActivity.this.startChildActivity(intent);
                    }
                });
    }

    private void alertNoBalance(){
        // The positive button has a null listener, so OK just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setView(R.layout.no_balance_for_voucher)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
