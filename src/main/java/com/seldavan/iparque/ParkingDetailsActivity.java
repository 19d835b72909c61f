/*
 * Shows a parking's details in two tabs, general and location. On each resume the parking is taken
 * from one of two places. One is a parking id in the intent extras, switching the app's entity
 * first when needed and fetching the parking from the API. The other is the driver's current
 * parking. onLoadComplete then stores the parking as the driver's current one and builds a fresh
 * PagerAdapter bound to the tab layout. A failed load returns to ParkingsActivity.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.fragments.ParkingGeneralFragment;
import com.seldavan.iparque.fragments.ParkingLocationFragment;
import com.seldavan.iparque.fragments.ParkingMapLocationFragment;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.google.android.material.tabs.TabLayout;

public class ParkingDetailsActivity extends ToolbarActivity {

    private static final String TAG = "ParkingDetailsActivity";

    public static final String EXTRA_PARKING_ID = "parkingId";
    public static final String EXTRA_ENTITY_ID = "entityId";

    private static final int TAB_GENERAL = 0;
    private static final int TAB_LOCATION = 1;
    private static final int TAB_VEHICLE = 2;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private Parking mParking;
    private Driver mDriver;
    private int mParkingId;
    /**
     * Incremented by each new PagerAdapter, so that each adapter gets item ids distinct from the
     * previous one.
     */
    private long mAdapterGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_details);

        // Initialize view pager
        mViewPager = findViewById(R.id.vp_container);

        // Initialize tab layout
        mTabLayout = findViewById(R.id.tabs_action_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen reloads the parking and rebuilds the
        // tabs.
        mDriver = BaseApplication.getInstance().getDriver();
        mParking = mDriver.getCurrentParking();

        Bundle extras = getIntent().getExtras();

        // Only a non-zero int parking id triggers the API load, and the entity id defaults to 0
        // when it is missing. With neither an id nor a current parking, nothing is loaded and the
        // pager stays empty.
        if (extras != null && extras.getInt(EXTRA_PARKING_ID, 0) != 0) {
            Log.d(TAG, "Parking has been requested to API.");

            final int entityId = extras.getInt(EXTRA_ENTITY_ID, 0);
            mParkingId = extras.getInt(EXTRA_PARKING_ID, 0);

            if (BaseApplication.getInstance().getEntityId() != entityId) {
                BaseApplication.getInstance().setEntity(entityId).subscribe(new BaseApiObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean o) {
                        loadParking(entityId, mParkingId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadComplete(null);
                    }
                });
            } else {
                loadParking(entityId, mParkingId);
            }
        } else if (mDriver.getCurrentParking() != null) {
            // A current parking is shown without any request.
            onLoadComplete(mParking);

            Log.d(TAG, "Parking " + mParking.toString() + " has been load.");
        }
    }

    /**
     * Load the parking of the given entity.
     *
     * @param entityId int
     * @param parkingId int
     */
    private void loadParking(final int entityId, final int parkingId) {
        // Any error ends in onLoadComplete(null), which returns to the parkings list.
        ParkingDataSource
                .load(
                        BaseApplication.getInstance().getAuthToken(),
                        entityId,
                        parkingId,
                        TrustTimeProvider.getInstance()
                )
                .subscribe(new BaseApiObserver<Parking>(this) {
                    @Override
                    public void onNext(Parking parking) {
                        onLoadComplete(parking);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadComplete(null);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parking_details, menu);
        return true;
    }

    /**
     * Instantiate adapter and show the load results.
     *
     * @param parking Parking
     */
    public void onLoadComplete(Parking parking) {
        if (parking == null) {
            backToParkings();
        } else {
            mDriver.setCurrentParking(parking);

            mParking = parking;

            // A new adapter is built on each load; its new item ids make the pager create
            // fragments for this parking rather than reuse ones made for an earlier load.
            mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

            mViewPager.setAdapter(mPagerAdapter);

            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    private void backToParkings() {
        // Starts the parkings list without any intent flags and closes this screen.
        Intent intent = new Intent(this, ParkingsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Parking details ViewPager factory.
     * The detail views referred to the Parking are created in this factory.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * The base of this adapter's item ids is the generation times the tab count. The first
         * adapter gets 1×2=2, giving ids 2 and 3, and the second gets 4, giving ids 4 and 5, so
         * the ids never collide across adapters.
         */
        private final long mBaseItemId;

        /**
         * Constructor.
         *
         * @param fm FragmentManager
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mBaseItemId = ++mAdapterGeneration * getCount();
        }

        @Override
        public long getItemId(int position) {
            return mBaseItemId + position;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_LOCATION:
                    // The location tab shows a map with both the parking and vehicle locations
                    // when the vehicle location is known, and otherwise the parking location only.
                    if (mParking.hasVehicleLocation()) {
                        return ParkingMapLocationFragment.newInstance(mParking.getLocation(), mParking.getVehicleLocation());
                    } else {
                        return ParkingLocationFragment.newInstance(mParking.getLocation());
                    }
                // Position 0 and any unexpected position give the general tab, which is built with
                // the current date.
                case TAB_GENERAL:
                default:
                    return ParkingGeneralFragment.newInstance(BaseApplication.getCurrentDate(), mParking);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_GENERAL:
                default:
                    return getResources().getString(R.string.general);
                case TAB_LOCATION:
                    return getResources().getString(R.string.location);
            }
        }

        @Override
        public int getCount() {
            // Only the general and location tabs are paged; items and titles fall back to general
            // for any other position.
            return 2;
        }
    }
}
