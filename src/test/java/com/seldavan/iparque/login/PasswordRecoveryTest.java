/*
 * Covers password recovery: requesting a recovery mail from the login screen, and resetting the
 * password through the mailed link. Tests read the newest outbox mail in the server's store for
 * its recipient, kind and hash. They append that hash, or another, to RESET_LINK and open the
 * result with ActivationTest.openLink. A reset's outcome is checked through its dialog and then by
 * logging in, either through the screens or by awaiting DriverDataSource.login directly.
 */
package com.seldavan.iparque.login;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.dialogMessage;
import static com.seldavan.iparque.AppTestSupport.next;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static com.seldavan.iparque.login.ActivationTest.openLink;
import static com.seldavan.iparque.login.LoginWithAccountTest.logIn;
import static com.seldavan.iparque.login.LoginWithAccountTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.EntitiesActivity;
import com.seldavan.iparque.LoginWithAccountActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.RecoverPasswordActivity;
import com.seldavan.iparque.ResetPasswordActivity;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.DriverRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

/**
 * Recovering the password from the login screen and resetting it from the email's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    /**
     * The query names the account and stops at hash=, so each test appends either the mailed hash
     * or another one.
     */
    private static final String RESET_LINK = "https://parking-api.example/reset-password?email=ana@example.com&hash=";

    @Before
    public void setUp() throws IOException {
        ApiServer.shared().reset();
        ((BaseApplication) RuntimeEnvironment.getApplication()).introShown();
    }

    /**
     * Returns the newest mail; an empty outbox makes it throw, so call it only after a mail has
     * been sent.
     */
    private static DriverRoutes.Mail lastMail() throws IOException {
        List<DriverRoutes.Mail> outbox = ApiServer.shared().getStore().table("outbox", DriverRoutes.Mail.class);
        return outbox.get(outbox.size() - 1);
    }

    /**
     * The same text goes into both fields, so the confirmation always matches and only the
     * password and the hash decide the outcome.
     */
    private static void newPassword(ResetPasswordActivity reset, String password) {
        ((EditText) reset.findViewById(R.id.password)).setText(password);
        ((EditText) reset.findViewById(R.id.et_password_confirmation)).setText(password);
        reset.findViewById(R.id.bt_reset_password).performClick();
    }

    @Test
    public void theLoginScreenOpensTheRecoveryWithItsEmailAndARecoveryIsMailed() throws IOException {
        LoginWithAccountActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_email)).setText("ana@example.com");

        // The recovery screen opens with the email typed here already filled in, as the next check
        // shows.
        login.findViewById(R.id.bt_recover_password).performClick();
        RecoverPasswordActivity recover = next(RecoverPasswordActivity.class);
        assertEquals("ana@example.com", ((EditText) recover.findViewById(R.id.et_email)).getText().toString());
        // Sends the recovery for that prefilled email without editing it.
        recover.findViewById(R.id.bt_recover).performClick();

        waitFor(() -> dialogMessage() != null);
        assertEquals(recover.getString(R.string.recover_email_was_successfully_sent, "ana@example.com"), dialogMessage());
        assertEquals("ana@example.com", lastMail().getTo());
        assertEquals("recovery", lastMail().getKind());
    }

    @Test
    public void theLinkOfARecoveryResetsThePasswordAndLeadsToTheLogin() throws Exception {
        // Awaiting the data source call directly puts a recovery mail and its hash in the outbox
        // without going through the screens.
        await(DriverDataSource.recoverPassword("ana@example.com", "en"));
        // The link carries the mailed hash, so this reset is expected to be accepted.
        ResetPasswordActivity reset = openLink(RESET_LINK + lastMail().getHash());

        newPassword(reset, "Rio-Douro-2031");

        waitFor(() -> dialogMessage() != null);
        assertEquals(reset.getString(R.string.your_password_was_successfully_reset_please_login), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginWithAccountActivity login = next(LoginWithAccountActivity.class);
        assertEquals("ana@example.com", ((EditText) login.findViewById(R.id.et_email)).getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("Rio-Douro-2031");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        next(EntitiesActivity.class);
    }

    @Test
    public void aResetWithAWrongHashIsRefusedAndThePasswordStays() throws Exception {
        await(DriverDataSource.recoverPassword("ana@example.com", "en"));
        // A recovery is pending, but this hash is not the mailed one.
        ResetPasswordActivity reset = openLink(RESET_LINK + "0123456789abcdef");

        newPassword(reset, "Rio-Douro-2031");

        waitFor(() -> dialogMessage() != null);
        assertEquals(reset.getString(R.string.invalid_recovery_details), dialogMessage());
        // The old password logs in with no error event and the new one gives exactly one, so the
        // refused reset left the password unchanged.
        assertTrue(await(DriverDataSource.login("ana@example.com", "Parque-2024!")).getOnErrorEvents().isEmpty());
        assertEquals(1, await(DriverDataSource.login("ana@example.com", "Rio-Douro-2031")).getOnErrorEvents().size());
    }
}
