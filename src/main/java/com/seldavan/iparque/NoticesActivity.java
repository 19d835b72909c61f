/*
 * Shows the driver's notices in two tabs, unpaid and all, inside a ViewPager. Fragment callbacks
 * open the payment activity for one notice or for all of them. When the activity is opened with an
 * entityId different from the current one, it first switches entity and builds the tabs only after
 * the switch completes.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldavan.iparque.fragments.AllNoticesFragment;
import com.seldavan.iparque.fragments.BaseNoticeFragment;
import com.seldavan.iparque.fragments.PayableNoticeFragment;
import com.seldavan.iparque.models.Notice;
import com.google.android.material.tabs.TabLayout;

import rx.Observer;

public class NoticesActivity extends DrawerActivity implements BaseNoticeFragment.OnNoticeActionListener {

    private static final String TAG = "NoticesActivity";
    /**
     * The adapter always reports this many pages; the two indices below map positions to tabs,
     * with unpaid first.
     */
    private static final int NUM_TABS = 2;
    private static final int TAB_PAYABLE_NOTICES = 0;
    private static final int TAB_All_NOTICES = 1;

    private ViewPager mPager;
    private TabLayout mTabs;
    private NoticesPagerAdapter mPagerAdapter;
    private BaseApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        setTitle(R.string.notices);
        mApp = BaseApplication.getInstance();
        // When handleNotifications starts an entity switch, the tabs are built later, in its
        // onCompleted.
        if (!handleNotifications()) {
            setupElements();
        }

    }

    @Override
    public void onPaymentRequest(Notice notice) {
        Intent intent = new Intent(this, NoticePaymentMethodActivity.class);
        intent.putExtra(NoticePaymentMethodActivity.PARAM_NOTICE, notice);
        startChildActivity(intent);
    }

    @Override
    public void onPayAllRequest() {
        Intent intent = new Intent(this, NoticePaymentMethodActivity.class);
        // The true flag makes the payment activity load every payable notice itself.
        intent.putExtra(NoticePaymentMethodActivity.PARAM_PAY_ALL, true);
        startChildActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // Back toggles the navigation drawer instead of leaving the activity.
        toggleDrawer();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.notices;
    }

    /**
     * Check if the activity was launched after receiving a notification of a notice and make the
     * appropriate changes.
     *
     * @return true if changes were made because of a notification.
     */
    private boolean handleNotifications() {
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // The id may arrive as an int or as a string. A string such as "42" is parsed to 42; a
            // missing or non-numeric string is logged and leaves 0, meaning no switch.
            int entityId = params.getInt("entityId", 0);
            try {
                if (entityId == 0) {
                    String entityIdStr = params.getString("entityId");
                    entityId = Integer.parseInt(entityIdStr);
                }
            } catch (Exception ex) {
                Log.d(TAG, "Unable to cast entityId");
            }

            // No switch when the id is 0 or already current; the caller then builds the tabs right
            // away.
            if (entityId != 0 && entityId != mApp.getEntityId()) {
                // On completion the tabs are built. On error the user sees a toast and is sent to
                // ParkingsActivity with the top cleared, and this activity finishes.
                mApp.setEntity(entityId).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        setupElements();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(NoticesActivity.this, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NoticesActivity.this, ParkingsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNext(Boolean entitySelected) {
                        Toast.makeText(NoticesActivity.this, R.string.entity_changed, Toast.LENGTH_SHORT).show();
                    }
                });
                // Tells onCreate that setupElements will run once the switch completes.
                return true;
            }
        }
        return false;
    }

    /**
     * Setup elements in the activity.
     */
    private void setupElements() {
        mPagerAdapter = new NoticesPagerAdapter(getSupportFragmentManager());

        mPager = findViewById(R.id.vp_container);
        mPager.setAdapter(mPagerAdapter);

        mTabs = findViewById(R.id.tabs_action_bar);
        mTabs.setupWithViewPager(mPager);
    }

    /**
     * Adapter that handles the pages in the view pager.
     */
    public class NoticesPagerAdapter extends FragmentPagerAdapter {

        public NoticesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_All_NOTICES:
                    return AllNoticesFragment.newInstance();

                case TAB_PAYABLE_NOTICES:
                // Any position other than TAB_All_NOTICES falls through to the unpaid tab.
                default:
                    return PayableNoticeFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_All_NOTICES:
                    return getString(R.string.all);

                case TAB_PAYABLE_NOTICES:
                default:
                    return getString(R.string.unpaid);
            }
        }

        @Override
        public int getCount() {
            return NUM_TABS;
        }
    }
}
