/*
 * Drives the email-and-password login screen with Robolectric against the one shared API server.
 * setUp resets that server and marks the intro as shown. openLogin reaches the screen through the
 * launcher, and logIn fills both fields and presses the button. Each test then waits on a visible
 * outcome before asserting on the application's driver and token: the screen finishing, a dialog
 * message, or the button enabled again. The server store's outbox table shows which mails a flow
 * sent, and the last test turns the server's reachability off and on to route through the
 * no-network screen.
 */
package com.seldavan.iparque.login;

import static com.seldavan.iparque.AppTestSupport.dialogMessage;
import static com.seldavan.iparque.AppTestSupport.next;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.EntitiesActivity;
import com.seldavan.iparque.LoginActivity;
import com.seldavan.iparque.LoginWithAccountActivity;
import com.seldavan.iparque.NoNetworkActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.DriverRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

/**
 * Log in with email and password from the launcher, the no-network screen (also
 * after a start with a stored login), and the form's and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWithAccountTest {

    /**
     * The one application instance holds the stored driver, token and intro flag that setUp and
     * the tests read and change.
     */
    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // Every test uses the same server through ApiServer.shared(), so it is reset before each
        // one.
        ApiServer.shared().reset();
        // Recorded before any activity is built, since each test creates its launcher itself.
        mApp.introShown();
    }

    /** The launcher's "Log in with your account". */
    static LoginWithAccountActivity openLogin() {
        // setupActivity takes the launcher through to resumed, so its button exists and can be
        // clicked.
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.bt_login_with_account).performClick();
        // next picks up the activity that the click started, so the click has to come first.
        return next(LoginWithAccountActivity.class);
    }

    /**
     * Fills email, then password, and presses login without waiting; callers wait on whichever
     * outcome they expect, because the reply comes later.
     */
    static void logIn(LoginWithAccountActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void aDriverLogsInAndGoesOnToTheEntityPicker() {
        LoginWithAccountActivity login = openLogin();

        logIn(login, "ana@example.com", "Parque-2024!");

        // The screen finishes only once the login succeeds, so waiting on it keeps the checks
        // below after the server's reply.
        waitFor(login::isFinishing);
        next(EntitiesActivity.class);
        // Driver id 1 is the account that these credentials belong to on the server.
        assertEquals(1, mApp.getDriver().getId());
        assertNotNull(mApp.getAuthToken());
    }

    @Test
    public void anEmptyPasswordOrAMalformedEmailStopsTheForm() {
        LoginWithAccountActivity login = openLogin();

        // Both fields fail the form's own checks, so errors show on both and no token is stored.
        logIn(login, "ana@example", "");

        assertNotNull(((EditText) login.findViewById(R.id.et_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.et_password)).getError());
        // The button still being enabled shows the form was not left waiting on a request.
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        assertNull(mApp.getAuthToken());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginWithAccountActivity login = openLogin();

        // This differs from the right password only in its last character, so the account exists
        // but the server refuses the pair.
        logIn(login, "ana@example.com", "Parque-2024?");

        // The refusal dialog appears only after the request completes, hence polling for a
        // message.
        waitFor(() -> dialogMessage() != null);
        assertEquals(login.getString(R.string.wrong_email_or_password), dialogMessage());
        // After a refusal the screen stays open for another try.
        assertFalse(login.isFinishing());
        assertNull(mApp.getAuthToken());
    }

    @Test
    public void anAccountNotYetActivatedCanHaveTheActivationEmailSentAgain() throws IOException {
        LoginWithAccountActivity login = openLogin();

        logIn(login, "rui@example.com", "rui12345");

        waitFor(() -> dialogMessage() != null);
        assertEquals(login.getString(R.string.account_not_activated), dialogMessage());
        // Kept so that the wait below can tell the next dialog apart from this one.
        Dialog notActive = ShadowDialog.getLatestDialog();
        ((AlertDialog) notActive).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waiting for a different latest dialog, and not for any message, avoids reading the
        // not-activated text a second time.
        waitFor(() -> ShadowDialog.getLatestDialog() != notActive);
        assertEquals(login.getString(R.string.activation_email_sent, "rui@example.com"), dialogMessage());
        // The outbox's last entry is the mail that this resend produced.
        List<DriverRoutes.Mail> outbox = ApiServer.shared().getStore().table("outbox", DriverRoutes.Mail.class);
        assertEquals("rui@example.com", outbox.get(outbox.size() - 1).getTo());
        assertEquals("activation", outbox.get(outbox.size() - 1).getKind());
        assertNull(mApp.getAuthToken());
    }

    @Test
    public void aServerOutOfReachOpensTheNoNetworkScreenWhoseRetryGoesBack() throws IOException {
        LoginWithAccountActivity login = openLogin();
        // Turned off only after the screen has opened, so only the login request fails.
        ApiServer.shared().setReachable(false);

        logIn(login, "ana@example.com", "Parque-2024!");

        // The button is enabled again when the failed request ends, by which time the no-network
        // screen has been started.
        waitFor(() -> login.findViewById(R.id.bt_login).isEnabled());
        NoNetworkActivity noNetwork = next(NoNetworkActivity.class);
        noNetwork.findViewById(R.id.bt_retry).performClick();
        // Retry finishes the no-network screen, which uncovers the login form again.
        assertTrue(noNetwork.isFinishing());
        assertNull(mApp.getAuthToken());

        // A stored login started with no network: the retry, once the server is back, routes it.
        ApiServer.shared().setReachable(true);
        // Stores driver 1's login while the server can be reached, so the launcher below starts
        // with a saved login.
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        ApiServer.shared().setReachable(false);
        // With the server unreachable again, the launcher's start-up opens the no-network screen.
        ActivityController<LoginActivity> start = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        NoNetworkActivity offline = next(NoNetworkActivity.class);
        // Pausing and stopping the launcher matches it being covered, so the restart and resume
        // below are what returning to it delivers.
        start.pause().stop();
        ApiServer.shared().setReachable(true);
        offline.findViewById(R.id.bt_retry).performClick();
        // Back in front with the server reachable, the launcher routes the stored login to the
        // parkings screen and finishes.
        start.restart().resume();
        waitFor(start.get()::isFinishing);
        next(ParkingsActivity.class);
    }
}
