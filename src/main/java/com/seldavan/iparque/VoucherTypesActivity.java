/*
 * Lists voucher types in a VoucherTypeFragment and, when one is picked, starts
 * VoucherModelsActivity with that type under its PARAM_VOUCHER_TYPE extra.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldavan.iparque.fragments.VoucherTypeFragment;
import com.seldavan.iparque.models.VoucherType;

public class VoucherTypesActivity extends BaseFullPatternActivity implements VoucherTypeFragment.OnVoucherTypeSelected{
    private static final String TAG = "VoucherTypesActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.voucher_type);
        getFragmentTransaction(VoucherTypeFragment.newInstance(), FragmentTransactionAnimation.SWIPE_UP).commit();
        Log.d(TAG, "onCreate");

    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.merchants;
    }

    @Override
    public void onBackPressed() {
        // Back toggles the navigation drawer instead of finishing the activity.
        toggleDrawer();
    }

    @Override
    public void onVoucherTypeSelection(VoucherType voucherType) {
        Intent intent = new Intent(this, VoucherModelsActivity.class);
        intent.putExtra(VoucherModelsActivity.PARAM_VOUCHER_TYPE, voucherType);
        startChildActivity(intent);
    }
}
