/*
 * Exercises the sign-up form reached from the launcher. One test fills the form, picks a country,
 * accepts the terms, and then checks the server's outbox and its refusal of a login for the new,
 * unactivated account. The other test leaves the form invalid and reads the field errors. fill
 * only sets text, pickCountry drives the picker until it closes, and the sign-up button is pressed
 * separately, so each test chooses when the form is sent.
 */
package com.seldavan.iparque.login;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.dialogMessage;
import static com.seldavan.iparque.AppTestSupport.next;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.LoginActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.SignUpActivity;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.sdk.iparque.ApiExceptionFactory;
import com.seldavan.sdk.iparque.exceptions.ActivationHashRequiredException;
import com.seldavan.sdk.iparque.responses.ErrorResponse;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.DriverRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Sign up by email from the launcher, accepting the terms; the form's password rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // This test creates an account, so each run starts by resetting the shared server.
        ApiServer.shared().reset();
        mApp.introShown();
    }

    private static SignUpActivity openSignUp() {
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.bt_sign_up).performClick();
        return next(SignUpActivity.class);
    }

    /**
     * Sets the four text fields only; the country is chosen through pickCountry and nothing is
     * sent.
     */
    private static void fill(SignUpActivity signUp, String name, String email, String password, String confirmation) {
        ((EditText) signUp.findViewById(R.id.et_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.password)).setText(password);
        ((EditText) signUp.findViewById(R.id.et_password_confirmation)).setText(confirmation);
    }

    /** Picks a country in the picker that the country field opens. */
    private static void pickCountry(SignUpActivity signUp, String country) {
        // The country field opens a picker instead of taking typed text, and its list appears
        // later, hence the waits.
        signUp.findViewById(R.id.et_country).performClick();
        waitFor(() -> signUp.findViewById(R.id.rv_items) != null);
        RecyclerView list = signUp.findViewById(R.id.rv_items);
        // The adapter fills after the list appears, so this waits for at least one item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates its row views only during layout, so a fixed 480 by 800 measure
        // and layout makes the rows that fit into children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Every laid-out row whose label equals country is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_label);
            if (label.getText().toString().equals(country))
                list.getChildAt(i).performClick();
        }
        // The list leaving the activity marks that the picker closed with a choice made.
        waitFor(() -> signUp.findViewById(R.id.rv_items) == null);
    }

    @Test
    public void aDriverSignsUpAcceptingTheTermsAndMustActivateTheAccount() throws IOException {
        SignUpActivity signUp = openSignUp();
        fill(signUp, "Carla Mendes", "carla@example.com", "Sol-Poente-88", "Sol-Poente-88");
        pickCountry(signUp, "Portugal");
        assertEquals("Portugal", ((EditText) signUp.findViewById(R.id.et_country)).getText().toString());

        signUp.findViewById(R.id.bt_sign_up).performClick();

        // The terms: Accept waits for their checkbox.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The terms show as the latest dialog once the button is pressed.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        Button accept = terms.getButton(DialogInterface.BUTTON_POSITIVE);
        // Accept starts disabled, and ticking the checkbox is what enables it.
        assertFalse(accept.isEnabled());
        terms.findViewById(R.id.cb_accept_conditions).performClick();
        assertTrue(accept.isEnabled());
        accept.performClick();

        // The back button appears once sign-up succeeds, so this wait marks the server's reply.
        waitFor(() -> signUp.findViewById(R.id.btn_back_button) != null);
        List<DriverRoutes.Mail> outbox = ApiServer.shared().getStore().table("outbox", DriverRoutes.Mail.class);
        assertEquals("carla@example.com", outbox.get(outbox.size() - 1).getTo());
        assertEquals("activation", outbox.get(outbox.size() - 1).getKind());
        // Logging in with the new credentials fails; the first error's body carries a code that
        // ApiExceptionFactory maps to an exception.
        RetrofitError notActive = (RetrofitError) await(DriverDataSource.login("carla@example.com", "Sol-Poente-88")).getOnErrorEvents().get(0);
        // An ActivationHashRequiredException from that code shows the account exists but has to be
        // activated first.
        assertTrue(ApiExceptionFactory.newInstance(((ErrorResponse) notActive.getBodyAs(ErrorResponse.class)).getCode())
                instanceof ActivationHashRequiredException);

        signUp.findViewById(R.id.btn_back_button).performClick();
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void aWeakPasswordAnUnlikeConfirmationOrNoCountryStopsTheForm() {
        SignUpActivity signUp = openSignUp();
        // The confirmation differs in its last digit and no country is picked, so three fields
        // fail.
        fill(signUp, "Carla Mendes", "carla@example.com", "carla12345", "carla12346");

        signUp.findViewById(R.id.bt_sign_up).performClick();

        // The password error is two strings joined by a newline: the format error, then the
        // strength message.
        assertEquals(signUp.getString(R.string.invalid_new_password_format) + "\n" + signUp.getString(R.string.password_level_error_message),
                String.valueOf(((EditText) signUp.findViewById(R.id.password)).getError()));
        assertNotNull(((EditText) signUp.findViewById(R.id.et_password_confirmation)).getError());
        assertNotNull(((EditText) signUp.findViewById(R.id.et_country)).getError());
        // No dialog appears, so the terms were never offered and the form was not sent.
        assertNull(dialogMessage());
        assertTrue(signUp.findViewById(R.id.bt_sign_up).isEnabled());
    }
}
