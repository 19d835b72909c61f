/*
 * Checks that logging out from the parkings screen's drawer ends the session and brings back the
 * launcher's login choices. The test stores a login and lets the launcher route it to the parkings
 * screen. It then fires the drawer's logout item directly and asserts on the application's token
 * and entity and on the next started activity.
 */
package com.seldavan.iparque.login;

import static com.seldavan.iparque.AppTestSupport.logIn;
import static com.seldavan.iparque.AppTestSupport.next;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.LoginActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Log out from the drawer of the screen that a login lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // The server is shared by all tests and is reset first.
        ApiServer.shared().reset();
        mApp.introShown();
    }

    @Test
    public void logOutClearsTheDriverAndGoesBackToTheLoginChoices() {
        // With driver 1's login stored, the launcher goes straight on instead of offering its
        // choices.
        logIn("ana@example.com", "Parque-2024!", 1);
        LoginActivity launcher = Robolectric.setupActivity(LoginActivity.class);
        waitFor(launcher::isFinishing);
        ParkingsActivity parkings = next(ParkingsActivity.class);

        ((NavigationView) parkings.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);

        assertTrue(parkings.isFinishing());
        assertNull(mApp.getAuthToken());
        // Along with the token, the chosen entity is cleared and reads 0.
        assertEquals(0, mApp.getEntityId());
        LoginActivity login = next(LoginActivity.class);
        // Finding the login-with-account button shows the launcher is back on its login choices.
        assertNotNull(login.findViewById(R.id.bt_login_with_account));
    }
}
