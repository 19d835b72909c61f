/*
 * Shows the driver's parkings as two swipeable tabs, current parkings and history, and starts the
 * flow for a new parking. onCreate wires a ViewPager and TabLayout to the inner PagerAdapter,
 * which builds each page's fragment from the driver loaded in onResume. On each resume the driver
 * is re-read from the application and its current parking is cleared. Pressing the add button
 * refreshes three entity config values first, and only after that succeeds does it open
 * PreStartParkingActivity.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.EntityConfigManager;
import com.seldavan.iparque.fragments.ActiveParkingsFragment;
import com.seldavan.iparque.fragments.InactiveParkingsFragment;
import com.seldavan.iparque.helpers.DependenciesHelper;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.KeyValueConfig;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

public class ParkingsActivity extends DrawerActivity {

    private static final String TAG = "ParkingsActivity";
    private static final int TAB_ACTIVE_PARKINGS = 0;
    private static final int TAB_INACTIVE_PARKINGS = 1;

    private FloatingActionButton mAddParkingButton;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private PagerAdapter mPagerAdapter;

    private Driver mDriver;

    private BaseApplication mApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parkings);
        mApp = BaseApplication.getInstance();

        mViewPager = findViewById(R.id.vp_container);
        mTabLayout = findViewById(R.id.tabs_action_bar);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        mAddParkingButton = findViewById(R.id.fab_add_parking);
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click handler disables the button, so it is enabled again on every resume, including
        // when the user comes back from the screen that was opened.
        mAddParkingButton.setEnabled(true);
        mDriver = mApp.getDriver();
        // Clearing the current parking each time this screen shows means any new parking flow
        // starts without a leftover parking.
        mDriver.setCurrentParking(null);
        updateBalance();

        // The listener is set again on each resume and replaces the previous one.
        mAddParkingButton.setOnClickListener(view -> {
            // Disabling the button first stops repeated taps from starting several config
            // requests. When Play Services are unavailable, only a log line is written, and the
            // button stays disabled until the next onResume.
            mAddParkingButton.setEnabled(false);
            if(!DependenciesHelper.isGoogleApiAvailable(ParkingsActivity.this)){
                Log.i(TAG, "Google Play Services aren't available");
            } else {
                Log.i(TAG, "Create new parking");
                newParking();
            }
        });
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.parkings;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void newParking(){
        Log.d(TAG, "Benchmark: New parking button pressed");
        mApp.analytics().logEvent(AnalyticsEvents.ACCESS_PARKING_MAP_FROM_PARKINGS, null);
        // Only these three keys are refreshed for the application's entity before the
        // start-parking flow.
        List<String> configKeys = Arrays.asList(
                "bMostraZonas",
                "bRenovacoesInfinitas",
                "bPararEstacionamento");

        Log.d(TAG, "Benchmark: Start getting entity");
        // The configs passed to onNext are not read here. Getting any result only means the
        // refresh finished, and the next screen is then opened.
        EntityConfigManager.getInstance().refresh(mApp.getEntityId(), configKeys).subscribe(new BaseApiObserver<List<KeyValueConfig>>(this) {
            @Override
            public void onNext(List<KeyValueConfig> configs) {
                Log.d(TAG, "Benchmark: End getting entity");
                Log.d(TAG, "Benchmark: Start Launching PreStartParkingActivity");
                startActivity(new Intent(ParkingsActivity.this, PreStartParkingActivity.class));
            }

            @Override
            public void onError(Throwable e) {
                // After the base observer handles the error, the button is enabled again so the
                // user can retry.
                super.onError(e);
                mAddParkingButton.setEnabled(true);
            }
        });
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {

            // Position 1 gives the history list, and 0 or any other value falls through to the
            // active list. Each fragment gets mDriver as it is at the moment the pager first asks
            // for that page.
            switch (position){
                case TAB_INACTIVE_PARKINGS:{
                    return InactiveParkingsFragment.newInstance(mDriver, TrustTimeProvider.getInstance());
                }
                case TAB_ACTIVE_PARKINGS:
                default:{
                    return ActiveParkingsFragment.newInstance(mDriver, TrustTimeProvider.getInstance());
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case TAB_INACTIVE_PARKINGS:{
                    return getResources().getString(R.string.history);
                }
                case TAB_ACTIVE_PARKINGS:
                default:{
                    // A quantity of 2 picks the plural form of the "active" string for the tab
                    // title.
                    return getResources().getQuantityString(R.plurals.active, 2);
                }
            }
        }

        @Override
        public int getCount() {
            // This count must match the two tab constants. A higher count with no new case would
            // show extra active lists through the default branch.
            return 2; // get tabs count
        }
    }
}
