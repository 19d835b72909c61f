/*
 * Each test resets the API server, logs in the seeded driver, opens the parkings screen and its
 * drawer, and taps the header to reach DriverDetailsActivity. The form is then worked through the
 * floating action button, whose first tap turns editing on and whose next tap sends the form.
 * Results are checked in three places: on the views (field errors, enabled state, toasts,
 * dialogs), on the BaseApplication singleton that holds the driver and the auth token, and on the
 * server through a fresh DriverDataSource request. The server reset keeps one test's saved changes
 * out of the next.
 */
package com.seldavan.iparque.account;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.logIn;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static com.seldavan.iparque.account.Screens.drawerHeader;
import static com.seldavan.iparque.account.Screens.next;
import static com.seldavan.iparque.account.Screens.openDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.DriverDetailsActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.sdk.iparque.responses.driver.DriverInformationResponse;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The driver's details, opened from the drawer's header: personal information with the country
 * picker and the password change, with the form's checks and the server's
 * refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailsActivityTest {

    /**
     * Holds the logged-in driver and the auth token; a password change replaces the token here.
     */
    private final BaseApplication mApp = BaseApplication.getInstance();
    private DriverDetailsActivity mDetails;

    @Before
    public void setUp() throws Exception {
        ApiServer.shared().reset();
        logIn("ana@example.com", "Parque-2024!", 1);
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        openDrawer(parkings);
        drawerHeader(parkings).performClick();
        mDetails = next(parkings, DriverDetailsActivity.class);
        // The form's views are not all present when the screen is set up; waiting for the name
        // field means every test starts with the form shown.
        waitFor(() -> mDetails.findViewById(R.id.et_name) != null);
    }

    private EditText field(int id) {
        return mDetails.findViewById(id);
    }

    /** The FAB: edit, or save when editing. */
    private void tapFab() {
        mDetails.findViewById(R.id.fab_mode).performClick();
    }

    /**
     * Asks the server directly, so an assertion proves the save reached it and not just the
     * screen; get(0) takes the first emitted value and throws if the request emitted none.
     */
    private DriverInformationResponse serverDetails() {
        return await(DriverDataSource.getDriverInformation(mApp.getAuthToken(), "en")).getOnNextEvents().get(0);
    }

    /**
     * Returns null until a dialog has been shown, which lets waitFor poll for a server refusal; it
     * reads the dialog's standard message view.
     */
    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theDriverEditsTheDetailsPicksACountryAndSaves() {
        assertEquals("Ana Silva", field(R.id.et_name).getText().toString());
        assertEquals("Portugal", field(R.id.et_country).getText().toString());
        // The fields start read-only; the first FAB tap below turns editing on.
        assertFalse(field(R.id.et_name).isEnabled());

        tapFab();
        field(R.id.et_name).setText("Ana Maria Silva");
        field(R.id.et_country).performClick();
        // Tapping the country field attaches a picker fragment in fragment_country; it is not
        // there at once.
        waitFor(() -> mDetails.getSupportFragmentManager().findFragmentById(R.id.fragment_country) != null);
        RecyclerView countries = mDetails.findViewById(R.id.fragment_country).findViewById(R.id.rv_items);
        // The seed list has two countries; the search for "esp" leaves one, so position 0 is the
        // match.
        waitFor(() -> countries.getAdapter().getItemCount() == 2);
        ((SearchView) mDetails.findViewById(R.id.sv_search_input)).setQuery("esp", false);
        assertEquals(1, countries.getAdapter().getItemCount());
        // A RecyclerView makes view holders only when laid out, and nothing lays it out here; a
        // 1000 by 1000 pass makes the holder at position 0 exist.
        countries.measure(1000, 1000);
        countries.layout(0, 0, 1000, 1000);
        countries.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a row closes the picker and writes the country's name into the field.
        waitFor(() -> !mDetails.isCountryFragmentVisible());
        assertEquals("Espanha", field(R.id.et_country).getText().toString());

        tapFab();
        // Fields go back to read-only only once the save is answered, so this wait marks the
        // server's reply.
        waitFor(() -> !field(R.id.et_name).isEnabled());
        assertEquals(mDetails.getString(R.string.details_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana Maria Silva", mApp.getDriver().getName());
        // The save also refreshes the drawer header on this screen, not just the application's
        // driver.
        assertEquals("Ana Maria Silva", ((TextView) drawerHeader(mDetails).findViewById(R.id.tv_driver_name)).getText().toString());
        DriverInformationResponse saved = serverDetails();
        assertEquals("Ana Maria Silva", saved.getName());
        assertEquals("Espanha", saved.getCountry().getName());
        // The address was not edited, so a save must keep the fields it did not change.
        assertEquals("Rua das Flores 12", saved.getAddress());
    }

    @Test
    public void backAfterPickingACountryLeavesEditingThenTheScreen() {
        tapFab();
        field(R.id.et_country).performClick();
        waitFor(() -> mDetails.getSupportFragmentManager().findFragmentById(R.id.fragment_country) != null);
        RecyclerView countries = mDetails.findViewById(R.id.fragment_country).findViewById(R.id.rv_items);
        waitFor(() -> countries.getAdapter().getItemCount() == 2);
        countries.measure(1000, 1000);
        countries.layout(0, 0, 1000, 1000);
        countries.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> !mDetails.isCountryFragmentVisible());

        // With editing on, the first back only leaves editing; the second back finishes the
        // screen.
        mDetails.onBackPressed();
        assertFalse(field(R.id.et_name).isEnabled());
        mDetails.onBackPressed();
        assertTrue(mDetails.isFinishing());
    }

    @Test
    public void theFormRefusesAnEmptyNameAndABadEmailAndTheServerAnEmailInUse() {
        tapFab();
        field(R.id.et_name).setText("");
        field(R.id.et_email).setText("ana@example");
        // Both entries fail the local checks: errors are set, the screen stays in editing with the
        // FAB enabled, and nothing is sent.
        tapFab();
        assertEquals(mDetails.getString(R.string.required_field), field(R.id.et_name).getError().toString());
        assertEquals(mDetails.getString(R.string.error_invalid_email), field(R.id.et_email).getError().toString());
        assertTrue(mDetails.findViewById(R.id.fab_mode).isEnabled());
        assertTrue(field(R.id.et_name).isEnabled());

        field(R.id.et_name).setText("Ana Silva");
        field(R.id.et_email).setText("marta@example.com");
        // The email now passes the form's check but belongs to another seeded account, so the
        // refusal comes from the server as a dialog.
        tapFab();
        waitFor(() -> latestDialogMessage() != null);
        assertEquals(mDetails.getString(R.string.account_already_exists_message), latestDialogMessage());
        assertTrue(field(R.id.et_email).isEnabled());
        // The refused change left the server's email as it was.
        assertEquals("ana@example.com", serverDetails().getEmail());
    }

    /** Opens the password change from the menu and sends the form. */
    private void changePassword(String oldPassword, String newPassword) {
        // The password form needs the same FAB tap to turn editing on before its fields take
        // input; the second tap sends it, with the new password typed in both fields so the
        // confirmation always matches.
        shadowOf(mDetails).clickMenuItem(R.id.action_change_password);
        waitFor(() -> mDetails.findViewById(R.id.et_old_password) != null);
        tapFab();
        field(R.id.et_old_password).setText(oldPassword);
        field(R.id.password).setText(newPassword);
        field(R.id.et_new_password_confirmation).setText(newPassword);
        tapFab();
    }

    @Test
    public void theDriverChangesThePassword() {
        String oldToken = mApp.getAuthToken();
        changePassword("Parque-2024!", "Vela-Azul-Marinha-93");
        // A successful change brings a new auth token; waiting until it differs from the old one
        // shows that the answer arrived.
        waitFor(() -> !oldToken.equals(mApp.getAuthToken()));

        assertEquals(mDetails.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertFalse(field(R.id.et_old_password).isEnabled());
        // One value for the new password and one error for the old show that the server itself
        // switched passwords.
        assertEquals(1, await(DriverDataSource.login("ana@example.com", "Vela-Azul-Marinha-93")).getOnNextEvents().size());
        assertEquals(1, await(DriverDataSource.login("ana@example.com", "Parque-2024!")).getOnErrorEvents().size());
    }

    @Test
    public void theServerRefusesAWrongOldPasswordAndANewOneEqualToIt() {
        String token = mApp.getAuthToken();
        changePassword("Parque-2023!", "Vela-Azul-Marinha-93");
        waitFor(() -> latestDialogMessage() != null);
        assertEquals(mDetails.getString(R.string.old_password_doesnt_match), latestDialogMessage());
        // Dismissing and resetting makes latestDialogMessage return null again, so the wait below
        // cannot pass on the first dialog.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        field(R.id.et_old_password).setText("Parque-2024!");
        // The old password is right this time, and the new one equals it.
        field(R.id.password).setText("Parque-2024!");
        field(R.id.et_new_password_confirmation).setText("Parque-2024!");
        tapFab();
        waitFor(() -> latestDialogMessage() != null);
        assertEquals(mDetails.getString(R.string.old_and_new_password_are_equal), latestDialogMessage());
        // Neither refusal changed the token.
        assertEquals(token, mApp.getAuthToken());
        // The server's refusal is shown in a dialog, not as an error on the field.
        assertNull(field(R.id.et_old_password).getError());
    }
}
