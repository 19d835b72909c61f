/*
 * Drives the settings screen in Robolectric against the shared stub API server. Before each test
 * the server is reset, a user is logged in and the screen is opened from the parkings drawer. Each
 * test then acts on the screen's views and checks both the values BaseApplication stores and what
 * the server reports back. The switches test reads each setting back through SettingsDataSource.
 * The terms test toggles acceptance twice and checks access limits, drawer items and the
 * contract's acceptance date through a fresh login. The download test walks through the storage
 * permission, then checks the written file, the toast and the DownloadManager record.
 */
package com.seldavan.iparque.account;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.logIn;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static com.seldavan.iparque.account.Screens.chooseInDrawer;
import static com.seldavan.iparque.account.Screens.next;
import static com.seldavan.iparque.account.Screens.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.SettingsActivity;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.SettingsDataSource;
import com.seldavan.iparque.models.UserSetting;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The settings, from the drawer: notification and newsletter switches kept on the server
 * and in the preferences, the terms accepted or refused, the personal data saved to Downloads
 * with a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Application singleton; the tests read the stored setting values and the auth token from it.
     */
    private final BaseApplication mApp = BaseApplication.getInstance();
    /**
     * Assigned in setUp. It is the screen every test acts on and reads views from.
     */
    private SettingsActivity mSettings;

    @Before
    public void setUp() throws Exception {
        // Clears values an earlier test wrote to the shared server, so switch states and terms
        // acceptance start the same in every test.
        ApiServer.shared().reset();
        logIn("ana@example.com", "Parque-2024!", 1);
        // The settings screen is reached the way a user reaches it: parkings screen, drawer,
        // settings item. next returns the SettingsActivity that this choice started.
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        openDrawer(parkings);
        chooseInDrawer(parkings, R.id.settings);
        mSettings = next(parkings, SettingsActivity.class);
    }

    /**
     * Each setting row is a compound view whose switch is the child with id s_state. The row id
     * alone does not give the CompoundButton.
     */
    private CompoundButton toggle(int setting) {
        return mSettings.findViewById(setting).findViewById(R.id.s_state);
    }

    /**
     * Fetches every setting from the server with the current auth token and scans the first
     * emitted list for the given name. When no entry has that name, the test fails with the name
     * as its message, so a key the server does not know shows up at once.
     */
    private int serverValue(String name) {
        for (UserSetting setting : await(new SettingsDataSource().getAllSettings(mApp.getAuthToken())).getOnNextEvents().get(0))
            if (setting.getName().equals(name))
                return setting.getValue();
        throw new AssertionError(name);
    }

    @Test
    public void theSwitchesShowAndChangeWhatTheServerKeeps() {
        CompoundButton campaigns = toggle(R.id.bsv_receive_newsletter_marketing_campaigns);
        // The switch state arrives asynchronously, so the test waits for it before comparing it
        // with the application's stored 0.
        waitFor(() -> !campaigns.isChecked());
        assertEquals(0, mApp.getReceiveNewslettersMarketingCampaignsSetting());

        // Each click flips one switch. Campaigns goes from 0 to 1, and the infraction switch is
        // expected to read 0 afterwards.
        campaigns.performClick();
        toggle(R.id.bsv_infraction_received).performClick();
        // Long parkings: warn after 2h.
        ((ViewGroup) mSettings.findViewById(R.id.ll_predefined)).getChildAt(3).performClick();
        // The wait is on the application's local values, since they change only after the calls
        // finish. 120 is the 2h choice expressed in minutes.
        waitFor(() -> mApp.getInfractionNotificationSetting() == 0 && mApp.getReceiveNewslettersMarketingCampaignsSetting() == 1
                && mApp.getLongParkingNotificationSetting() == 120);
        // Each value is read back from the server by its key, which shows the change was sent and
        // not only kept locally.
        assertEquals(0, serverValue("notification_infractions"));
        assertEquals(1, serverValue("receive_newsletters_market_campaigns"));
        assertEquals(120, serverValue("notification_long_parkings"));
    }

    @Test
    public void refusingTheTermsLimitsTheAccountUntilTheyAreAccepted() {
        CompoundButton terms = toggle(R.id.bsv_accept_terms_and_conditions);
        NavigationView navigation = mSettings.findViewById(R.id.navigation_view);
        // The logged-in account starts with the terms accepted.
        assertTrue(terms.isChecked());

        terms.performClick();
        // Waiting until the switch is enabled again is used as the sign that the refusal has been
        // handled before anything is checked.
        waitFor(terms::isEnabled);
        assertTrue(mApp.hasAccountWithLimitedAccess());
        // With limited access the park item is hidden from the drawer on this screen.
        assertFalse(navigation.getMenu().findItem(R.id.park).isVisible());
        // A fresh login returns the first contract with no acceptance date, so the refusal reached
        // the server.
        assertNull(await(DriverDataSource.login("ana@example.com", "Parque-2024!")).getOnNextEvents().get(0).getContracts().get(0).getAcceptanceDate());

        // Accepting again reverses all three checks: full access, park item visible and an
        // acceptance date present.
        terms.performClick();
        waitFor(terms::isEnabled);
        assertFalse(mApp.hasAccountWithLimitedAccess());
        assertTrue(navigation.getMenu().findItem(R.id.park).isVisible());
        assertNotNull(await(DriverDataSource.login("ana@example.com", "Parque-2024!")).getOnNextEvents().get(0).getContracts().get(0).getAcceptanceDate());
    }

    @Test
    public void thePersonalDataIsSavedToDownloadsOnceStorageIsAllowed() throws Exception {
        // Without the permission, the click only requests WRITE_EXTERNAL_STORAGE and nothing is
        // written yet.
        mSettings.findViewById(R.id.btn_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(mSettings).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric shows no permission dialog. The grant is therefore set on the application
        // and the result delivered by hand, using the request code of the last request.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mSettings.onRequestPermissionsResult(shadowOf(mSettings).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The toast appears only once the export has ended, so it serves as the wait condition.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(mSettings.getString(R.string.personal_data_exported_successfully), ShadowToast.getTextOfLatestToast());
        // The export is written to the public Downloads directory under the fixed name
        // personal_data.json.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "personal_data.json");
        String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The contents are printed on failure. They must be a JSON object holding the logged-in
        // email.
        assertTrue(data, data.startsWith("{") && data.contains("\"email\":\"ana@example.com\""));
        // The download's notification.
        assertEquals(1, shadowOf((DownloadManager) mSettings.getSystemService(Context.DOWNLOAD_SERVICE)).getCompletedDownloadsCount());
    }
}
