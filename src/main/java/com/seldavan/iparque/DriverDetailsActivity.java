/*
 * Shows the signed-in driver's profile in a single fragment container and lets the user switch
 * between a personal-information fragment and a change-password fragment, with a floating button
 * that toggles edit mode and triggers saving. On creation the driver data is fetched through a
 * provider lambda, and the response builds the information fragment, which also receives that
 * provider and a country loader so it can fetch data itself. mCurrentFragment tracks whichever
 * fragment is shown, and the floating button, back handling and mode methods all act on it. The
 * fragments report back through the OnSave and OnChangePassword callbacks, which store results in
 * the application singleton and return to view mode, or re-enable the button on error.
 */
package com.seldavan.iparque;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseSwipeRefreshLayout;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.CountryDataSource;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.fragments.CountryFragment;
import com.seldavan.iparque.fragments.DriverChangePasswordFragment;
import com.seldavan.iparque.fragments.DriverPersonalInformationFragment;
import com.seldavan.iparque.fragments.EditableFragment;
import com.seldavan.iparque.helpers.KeyboardManager;
import com.seldavan.iparque.models.Country;
import com.seldavan.iparque.models.CountryLoader;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.providers.DriverInformationProvider;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DriverDetailsActivity extends DrawerActivity implements CountryFragment.OnCountrySelectedListener,
        DriverPersonalInformationFragment.OnSave, DriverChangePasswordFragment.OnChangePassword {

    /**
     * Tags given to the two fragments when they replace the container contents.
     */
    private static final String TAG_DETAILS = "personalDetails";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG = "DriverDetailsActivity";
    private AppBarLayout mBarLayout;
    private FloatingActionButton mFabModeButton;
    private MenuItem mChangePasswordButton;
    private MenuItem mPersonalInfoButton;
    /**
     * Fragment currently in the container; it stays null until the first driver load succeeds in
     * onCreate.
     */
    private EditableFragment mCurrentFragment;
    /**
     * Both fragment instances are kept so that mCurrentFragment can be compared with equals to
     * find out which screen is showing.
     */
    private DriverPersonalInformationFragment mDriverInfoFragment;
    private DriverChangePasswordFragment mChangePasswordFragment;
    private BaseSwipeRefreshLayout mSwipeRefresh;
    private CountryLoader mCountryLoader;
    private DriverInformationProvider mDriverProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_details);
        // The toolbar is made transparent so the patterned background set on the app bar below
        // shows through it.
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
        mBarLayout = findViewById(R.id.app_bar_layout);
        mFabModeButton = findViewById(R.id.fab_mode);
        mFabModeButton.setOnClickListener(new OnFabModeClickHandler());
        mSwipeRefresh = findViewById(R.id.srl_driver_details_loader);
        // Pull-to-refresh is disabled; the layout is used only as a loading spinner through
        // setRefreshing.
        mSwipeRefresh.setEnabled(false);

        mBarLayout.setBackground(new PatternBackground(mBarLayout));

        // Token and language are read on every call rather than captured once, so a token replaced
        // later by onChangePassword is used by later fetches, including those made by the
        // information fragment.
        mDriverProvider = () -> {
            String authHash = BaseApplication.getInstance().getAuthToken(),
                    iso2Language = BaseApplication.getInstance().getISO2Language();
            return DriverDataSource.getDriverInformation(authHash, iso2Language);
        };

        // The language is likewise read each time the loader runs.
        mCountryLoader = () -> {
            String iso2Language = BaseApplication.getInstance().getISO2Language();
            return CountryDataSource.loadAll(iso2Language);
        };

        if (findViewById(R.id.fragment_container) != null) {
            // The spinner stays on until either onNext or onError turns it off.
            mSwipeRefresh.setRefreshing(true);
            mDriverProvider
                    .getDriverDetails()
                    .subscribe(new BaseApiObserver<DriverInformationResponse>(this) {
                        @Override
                        public void onNext(DriverInformationResponse response) {
                            mSwipeRefresh.setRefreshing(false);
                            // Both fields are set so later equals checks recognise this fragment
                            // as the current one.
                            mCurrentFragment = mDriverInfoFragment =
                                    DriverPersonalInformationFragment.newInstance(BaseApplication
                                            .getInstance().getAuthToken(), response,
                                            mDriverProvider, mCountryLoader);
                            mDriverInfoFragment.setSaveHandler(DriverDetailsActivity.this);
                            // The first display is not animated.
                            getFragmentTransaction(false)
                                    .replace(R.id.fragment_container, mDriverInfoFragment, TAG_DETAILS)
                                    .commit();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mSwipeRefresh.setRefreshing(false);
                            // On failure the user can only acknowledge the dialog, which opens
                            // ParkingsActivity with CLEAR_TOP, so any activities above an existing
                            // ParkingsActivity are removed.
                            new BaseAlertDialog.Builder(DriverDetailsActivity.this)
                                    .setTitle(R.string.unexpected_error)
                                    .setMessage(R.string.an_error_occur_try_later)
                                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                                        Intent intent = new Intent(DriverDetailsActivity.this, ParkingsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    })
                                    .create()
                                    .show();
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_driver_details, menu);

        // The two items are kept so their visibility can be swapped; the handlers below show one
        // and hide the other.
        mChangePasswordButton = menu.findItem(R.id.action_change_password);
        mPersonalInfoButton = menu.findItem(R.id.action_personal_info);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Every menu selection, including those passed on to the base class, first puts the
        // current fragment and the floating button back into view mode.
        toViewMode();

        if (itemId == R.id.action_change_password) {
            // Nothing happens when no fragment is loaded yet or the password screen is already
            // shown; returning true still consumes the click.
            if (mCurrentFragment == null || mCurrentFragment.equals(mChangePasswordFragment)) return true;

            // A new password fragment is built on every switch, carrying the current auth token.
            mChangePasswordFragment = DriverChangePasswordFragment.newInstance(BaseApplication.getInstance().getAuthToken());
            mCurrentFragment = mChangePasswordFragment;
            mChangePasswordFragment.setSaveHandler(this);
            getFragmentTransaction(true)
                    .replace(R.id.fragment_container, mChangePasswordFragment, TAG_PASSWORD)
                    .commit();
            // While the password screen is shown only the personal-information item is visible.
            mPersonalInfoButton.setVisible(true);
            mChangePasswordButton.setVisible(false);
        } else if (itemId == R.id.action_personal_info) {
            // Already on the information screen, so the click is consumed with no reload.
            if (mCurrentFragment.equals(mDriverInfoFragment)) return true;

            // The driver data is fetched again instead of reusing the old fragment, so the screen
            // shows the latest stored details.
            mDriverProvider
                    .getDriverDetails()
                    .subscribe(new BaseApiObserver<DriverInformationResponse>(this) {
                        @Override
                        public void onNext(DriverInformationResponse response) {
                            mCurrentFragment = mDriverInfoFragment =
                                    DriverPersonalInformationFragment.newInstance(BaseApplication
                                            .getInstance().getAuthToken(), response,
                                            mDriverProvider, mCountryLoader);
                            mDriverInfoFragment.setSaveHandler(DriverDetailsActivity.this);
                            getFragmentTransaction(true)
                                    .replace(R.id.fragment_container, mDriverInfoFragment, TAG_DETAILS)
                                    .commit();
                            // Menu items are swapped only after a successful load; on error the
                            // password screen and its menu state remain.
                            mPersonalInfoButton.setVisible(false);
                            mChangePasswordButton.setVisible(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            new BaseAlertDialog.Builder(DriverDetailsActivity.this)
                                    .setTitle(R.string.unexpected_error)
                                    .setMessage(R.string.an_error_occur_try_later)
                                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                                        Intent intent = new Intent(DriverDetailsActivity.this, ParkingsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    })
                                    .create()
                                    .show();
                        }
                    });
        } else {
            // Items not handled here go to DrawerActivity.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is resolved in order: close the country picker, then leave edit mode, then go from
        // the password screen to personal information, and only then fall back to the default
        // behaviour.
        if (mCurrentFragment != null && mCurrentFragment instanceof DriverPersonalInformationFragment && isCountryFragmentVisible()) {
            hideCountryFragment();
        } else if (mCurrentFragment != null && mCurrentFragment.isEditMode()) {
            toViewMode();
        } else if (mCurrentFragment != null && mCurrentFragment.equals(mChangePasswordFragment)) {
            // Reuses the menu path, so returning from the password screen reloads the driver data.
            onOptionsItemSelected(mPersonalInfoButton);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * In view mode a tap enters edit mode; in edit mode a tap saves, and the button stays disabled
     * until the save or error callback re-enables it.
     */
    private class OnFabModeClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCurrentFragment != null) {
                if (mCurrentFragment.isEditMode()) {
                    // Disabling before save prevents a second tap from submitting twice while the
                    // request runs.
                    mFabModeButton.setEnabled(false);
                    mCurrentFragment.save();
                } else {
                    toEditMode();
                }
            }
        }
    }

    private void toViewMode() {
        // The keyboard is hidden before leaving edit mode so it does not stay over the view-only
        // fields.
        KeyboardManager.hide(this);
        // isAdded guards the case where a commit has not attached the fragment yet.
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            mCurrentFragment.setMode(EditableFragment.Mode.VIEW);
        }
        mFabModeButton.setImageResource(R.drawable.ic_pencil_white_24dp);
        mFabModeButton.setEnabled(true);
    }

    private void toEditMode() {
        // Same attachment guard as toViewMode; the icon switches to a check mark to show that the
        // next tap saves.
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            mCurrentFragment.setMode(EditableFragment.Mode.EDIT);
        }
        mFabModeButton.setImageResource(R.drawable.ic_check_white_24dp);
        mFabModeButton.setEnabled(true);
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit, giving a horizontal slide in
     * both directions.
     */
    private FragmentTransaction getFragmentTransaction(boolean applyAnimation) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (applyAnimation) {
            ft.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }
        return ft;
    }

    private FragmentTransaction getFragmentVerticalTransaction() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Slides in from and out to the bottom for both normal and back-stack transitions.
        ft.setCustomAnimations(
                R.anim.enter_from_bottom, R.anim.exit_to_bottom,
                R.anim.enter_from_bottom, R.anim.exit_to_bottom);
        return ft;
    }

    public boolean isCountryFragmentVisible() {
        // Returns false while the information fragment has not been created.
        return mDriverInfoFragment != null && mDriverInfoFragment.isCountryFragmentVisible();
    }

    public void hideCountryFragment() {
        if (mDriverInfoFragment != null) {
            mDriverInfoFragment.hideCountryFragment();
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        if (mDriverInfoFragment != null) {
            mDriverInfoFragment.setCountryAndHideFragment(country);
        }
    }

    @Override
    public void onInformationSave(Driver driver) {
        Toast.makeText(this, R.string.details_saved, Toast.LENGTH_SHORT).show();
        // The saved driver is stored app-wide so other screens read the updated data.
        BaseApplication.getInstance().setDriver(driver);
        toViewMode();
    }

    @Override
    public void onChangePassword(String authToken) {
        Toast.makeText(this, R.string.password_changed, Toast.LENGTH_SHORT).show();
        // The new token replaces the stored one and is passed to the information fragment so its
        // later requests authenticate with it.
        BaseApplication.getInstance().setAuthToken(authToken);
        mDriverInfoFragment.setAuthHash(authToken);
        toViewMode();
    }

    @Override
    public void onChangePasswordError(Throwable e) {
        // Only the button is re-enabled; the fragment stays in edit mode so the user can correct
        // input and retry.
        mFabModeButton.setEnabled(true);
    }

    @Override
    public void onInformationSaveError(Throwable e) {
        // Same as for the password error: edit mode is kept and the save button works again.
        mFabModeButton.setEnabled(true);
    }
}
