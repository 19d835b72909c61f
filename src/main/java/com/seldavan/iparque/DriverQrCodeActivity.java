/*
 * Shows the driver's QR code fragment when a driver is stored in the application, and otherwise
 * shows an error dialog that leads back to ParkingsActivity. The menu opens DriverDetailsActivity,
 * and back toggles the navigation drawer instead of leaving.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.fragments.QrCodeFragment;
import com.seldavan.iparque.models.Driver;

/**
 * Muestra un QR Code si el conductor se ha identificado previamente.
 */
public class DriverQrCodeActivity extends BaseFullPatternActivity {

    private Driver mDriver;

    private BaseApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = BaseApplication.getInstance();
        mDriver = mApp.getDriver();

        // With no stored driver no QR fragment is added; confirming the dialog opens
        // ParkingsActivity with CLEAR_TOP.
        if (mDriver == null) {
            new BaseAlertDialog.Builder(this)
                    .setTitle(R.string.unexpected_error)
                    .setMessage(R.string.an_error_occur_try_later)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        Intent intent = new Intent(this, ParkingsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    })
                    .create()
                    .show();
        } else {
            QrCodeFragment qrCodeFragment = QrCodeFragment.newInstance();
            // The QR fragment is shown without a transition animation.
            getFragmentTransaction(qrCodeFragment, FragmentTransactionAnimation.NONE).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_driver_identifier, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_personal_info) {
            Intent intent = new Intent(this, DriverDetailsActivity.class);
            // startChildActivity comes from the base activity and opens the profile screen.
            startChildActivity(intent);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen; it only opens or closes the drawer.
        toggleDrawer();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        // Marks the identifier entry as this screen in the navigation drawer.
        return R.id.identifier;
    }
}
