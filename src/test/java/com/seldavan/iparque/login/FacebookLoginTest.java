/*
 * Drives the launcher's Facebook sign-in in Robolectric. The click starts an activity for a
 * result. The test builds that activity itself and feeds its result back to the launcher, as the
 * system would. After the terms dialog is accepted, the launcher finishes and the entities screen
 * starts. The new driver's details, taken from the local profile, are then checked on the
 * application.
 */
package com.seldavan.iparque.login;

import static com.seldavan.iparque.AppTestSupport.next;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookActivity;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.EntitiesActivity;
import com.seldavan.iparque.LoginActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * Continue with Facebook from the launcher; the local Facebook user
 * (stubs/facebook/profile.json) has no account yet, so one is made from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * Application instance; the new driver and auth token are read from it.
     */
    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        ApiServer.shared().reset();
        // Marks the intro as shown before any launcher is created in the test.
        mApp.introShown();
    }

    @Test
    public void aFacebookUserWithoutAnAccountGetsOneAndIsLoggedIn() {
        LoginActivity launcher = Robolectric.setupActivity(LoginActivity.class);

        launcher.findViewById(R.id.bt_login_with_facebook).performClick();
        // The Facebook activity is built from the same intent the launcher started. Its result
        // code and result intent are handed back to the launcher.
        ShadowActivity.IntentForResult signIn = shadowOf(launcher).getNextStartedActivityForResult();
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup().get();
        shadowOf(launcher).receiveResult(signIn.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        // The new account has yet to accept the current terms.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The launcher finishing marks the end of the login. next then asserts that the entities
        // screen was started.
        waitFor(launcher::isFinishing);
        next(EntitiesActivity.class);
        assertEquals("joana@example.com", mApp.getDriver().getEmail());
        assertEquals("Joana Ferreira", mApp.getDriver().getName());
        // The country id is the 1 from the local profile.
        assertEquals(1, mApp.getDriver().getCountryId());
        assertNotNull(mApp.getAuthToken());
    }
}
