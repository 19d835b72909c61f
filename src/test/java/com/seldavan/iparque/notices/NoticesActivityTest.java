/*
 * Drives the notices screen end to end against the shared API stub. Each test logs a seeded driver
 * in, reaches the notices screen through the drawer of the parkings screen, and waits until both
 * tabs finish loading. Payments go through the payment-method screen, where the tests use row 0 as
 * the balance and row 1 as the ATM reference. The tests check both the text on screen and the
 * balance the stub keeps. The helpers find each tab's fragment by the pager's tag and read rows
 * from each list's attached children, so only rows already laid out are seen.
 */
package com.seldavan.iparque.notices;

import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.NoticePaymentMethodActivity;
import com.seldavan.iparque.NoticesActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.Driver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices: the unpaid and all tabs from the drawer, paying from the balance, an ATM
 * reference, and the configuration panel a driver without a VAT number gets.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesActivityTest {

    /**
     * Entity id used for login and for every balance read or move on the stub's driver record.
     */
    private static final int ENTITY = 1;

    /** Fresh seed data before each test. */
    @Before
    public void resetServer() throws Exception {
        // Restores the seed so that moves and payments from an earlier test do not change the
        // starting balance or the set of unpaid notices.
        ApiServer.shared().reset();
    }

    @Test
    public void paysOneNoticeAndThenAllTheOthersFromTheBalance() throws Exception {
        // This is the stub's live driver record, so later balance reads see each payment the app
        // makes through the server.
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        // A top-up on the server first: 32.50 EUR covers both unpaid notices (15 and 7.50 EUR).
        ana.move(ENTITY, 20.0, "Carregamento");
        ActivityController<NoticesActivity> notices = openNotices("ana@example.com", "Parque-2024!");
        // The unpaid tab lists the two notices in this order, which item and numbers depend on
        // when they look a row up by its number.
        assertEquals(List.of("VNV-2024-0042", "VNV-2024-0077"), numbers(notices.get(), 0));
        // The all tab has three rows, one more than the unpaid tab; they are counted through the
        // adapter rather than the attached children.
        assertEquals(3, ((RecyclerView) page(notices.get(), 1).getView().findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // Paying only the 7.50 notice takes the balance from 32.50 to 25.00, as the check after
        // the payment expects.
        item(notices.get(), 0, "VNV-2024-0077").findViewById(R.id.btn_pay).performClick();
        payWithBalance(shadowOf(notices.get()).getNextStartedActivity());
        assertEquals(25.0, ana.balance(ENTITY), 0.001);

        // Stopping and restarting stands in for coming back from the payment screen. The screen
        // reloads on resume, and waitForNotices holds until both tabs are done before the lists
        // are read.
        notices.pause().stop().restart().resume();
        waitForNotices(notices.get());
        assertEquals(List.of("VNV-2024-0042"), numbers(notices.get(), 0));
        // Pay-all now covers only the remaining 15.00 notice: 25.00 - 15.00 leaves 10.00.
        page(notices.get(), 0).getView().findViewById(R.id.btn_pay_all).performClick();
        payWithBalance(shadowOf(notices.get()).getNextStartedActivity());
        assertEquals(10.0, ana.balance(ENTITY), 0.001);

        notices.pause().stop().restart().resume();
        waitForNotices(notices.get());
        // With nothing left unpaid, the unpaid tab shows its empty state and hides pay-all, while
        // the all tab shows the paid notice with "Pago" in its price field.
        View payable = page(notices.get(), 0).getView();
        assertEquals(View.VISIBLE, payable.findViewById(R.id.empty_state).getVisibility());
        assertEquals(View.GONE, payable.findViewById(R.id.btn_pay_all).getVisibility());
        TextView state = item(notices.get(), 1, "VNV-2024-0042").findViewById(R.id.tv_price);
        assertEquals("Pago", state.getText().toString());
    }

    @Test
    public void tooLittleBalanceIsRefusedByTheAppAndByTheServer() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        ActivityController<NoticesActivity> notices = openNotices("ana@example.com", "Parque-2024!");
        // 15 EUR against a balance of 12.50 EUR: refused before any call.
        item(notices.get(), 0, "VNV-2024-0042").findViewById(R.id.btn_pay).performClick();
        // Choosing the balance brings up the refusal dialog at once, with no confirmation step and
        // no server call.
        NoticePaymentMethodActivity methods = openMethods(shadowOf(notices.get()).getNextStartedActivity());
        chooseMethod(methods, 0);
        assertRefused(methods);

        // The balance was spent elsewhere since the app loaded it: the server refuses 7.50 EUR.
        ana.move(ENTITY, -10.0, "Estacionamento");
        // The app still holds the balance it loaded (12.50), so 7.50 passes its own check and asks
        // for confirmation, while the stub now has only 2.50.
        item(notices.get(), 0, "VNV-2024-0077").findViewById(R.id.btn_pay).performClick();
        methods = openMethods(shadowOf(notices.get()).getNextStartedActivity());
        chooseMethod(methods, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This is still the confirmation that was just accepted; the wait ends when the server's
        // refusal replaces it as the latest dialog.
        Dialog confirmation = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirmation);
        assertRefused(methods);
        // The refused payment leaves the stub's balance at 12.50 - 10.00 = 2.50.
        assertEquals(2.5, ana.balance(ENTITY), 0.001);
    }

    @Test
    public void anAtmReferenceForTwoNotices() {
        ActivityController<NoticesActivity> notices = openNotices("ana@example.com", "Parque-2024!");
        // Pay-all sends both unpaid notices to the payment screen: 15.00 + 7.50 gives the 22.50
        // shown with the reference.
        page(notices.get(), 0).getView().findViewById(R.id.btn_pay_all).performClick();
        NoticePaymentMethodActivity methods = openMethods(shadowOf(notices.get()).getNextStartedActivity());

        // The wait ends once the reference view exists, which is when the ATM details have
        // replaced the list of methods.
        chooseMethod(methods, 1);
        waitFor(() -> methods.findViewById(R.id.tv_reference) != null);
        assertEquals(methods.getString(R.string.atm_payment), text(methods, R.id.toolbar_title));
        assertEquals("21000", text(methods, R.id.tv_entity_bank_number));
        // Only the shape of the reference is checked, three groups of three digits separated by
        // spaces.
        assertTrue(text(methods, R.id.tv_reference).matches("\\d{3} \\d{3} \\d{3}"));
        assertEquals("22.50€", text(methods, R.id.ctv_amount));
    }

    @Test
    public void aDriverWithoutAVatNumberGetsTheConfigurationPanel() {
        ActivityController<NoticesActivity> notices = openNotices("marta@example.com", "Loja-Central-7");
        // Both tabs are checked, since each page shows the panel on its own and neither loads any
        // notices for this driver.
        for (int tab = 0; tab < 2; tab++) {
            View view = page(notices.get(), tab).getView();
            assertEquals(View.VISIBLE, view.findViewById(R.id.configuration).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.tv_opt_set_vat_note).getVisibility());
            assertEquals(0, ((RecyclerView) view.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        }
    }

    /** Logs in and goes from the screen the login lands on to the drawer's notices item. */
    private static ActivityController<NoticesActivity> openNotices(String email, String password) {
        // Login comes first so that the parkings screen opens as the signed-in driver with this
        // entity.
        AppTestSupport.logIn(email, password, ENTITY);
        ParkingsActivity parkings = Robolectric.buildActivity(ParkingsActivity.class).setup().get();
        NavigationView drawer = parkings.findViewById(R.id.navigation_view);
        // The drawer action only records the started intent, which the next line takes to build
        // the notices screen with whatever extras the drawer set.
        drawer.getMenu().performIdentifierAction(R.id.notices, 0);
        Intent intent = shadowOf(parkings).getNextStartedActivity();
        ActivityController<NoticesActivity> notices = Robolectric.buildActivity(NoticesActivity.class, intent).setup();
        waitForNotices(notices.get());
        return notices;
    }

    private static void waitForNotices(NoticesActivity notices) {
        // The two tabs load independently, so the wait needs each tab's refresh spinner to have
        // stopped.
        waitFor(() -> !refreshing(page(notices, 0)) && !refreshing(page(notices, 1)));
    }

    private static boolean refreshing(Fragment page) {
        return ((SwipeRefreshLayout) page.getView().findViewById(R.id.srl_refresh)).isRefreshing();
    }

    private static Fragment page(NoticesActivity notices, int tab) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so tab 0 is the unpaid list and tab 1 the all list.
        return notices.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + tab);
    }

    private static List<String> numbers(NoticesActivity notices, int tab) {
        RecyclerView list = page(notices, tab).getView().findViewById(R.id.rv_list);
        List<String> numbers = new ArrayList<>();
        // Reads attached children in screen order, so a row not laid out would be missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_number_value)).getText().toString());
        }
        return numbers;
    }

    private static View item(NoticesActivity notices, int tab, String number) {
        RecyclerView list = page(notices, tab).getView().findViewById(R.id.rv_list);
        // A number not in the list gives index -1, getChildAt then returns null, and the caller
        // fails on its first use of the row.
        return list.getChildAt(numbers(notices, tab).indexOf(number));
    }

    private static NoticePaymentMethodActivity openMethods(Intent intent) {
        NoticePaymentMethodActivity methods = Robolectric.buildActivity(NoticePaymentMethodActivity.class, intent).setup().get();
        SwipeRefreshLayout loading = methods.findViewById(R.id.srl_payment);
        RecyclerView list = methods.findViewById(R.id.rv_observable_items);
        // The list stays empty until the methods load, so the wait needs both the spinner off and
        // at least one row.
        waitFor(() -> !loading.isRefreshing() && list.getChildCount() > 0);
        assertEquals(methods.getString(R.string.payment_method), text(methods, R.id.toolbar_title));
        return methods;
    }

    private static void chooseMethod(NoticePaymentMethodActivity methods, int index) {
        RecyclerView list = methods.findViewById(R.id.rv_observable_items);
        // As the tests use it, index 0 is the balance and index 1 the ATM reference.
        list.getChildAt(index).performClick();
    }

    /** Chooses the balance, confirms, and waits for the screen to close. */
    private static void payWithBalance(Intent intent) {
        NoticePaymentMethodActivity methods = openMethods(intent);
        chooseMethod(methods, 0);
        // After the balance is chosen, the latest dialog is its confirmation. Accepting it sends
        // the payment, and the wait expects the screen to finish with the success toast.
        Dialog confirmation = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirmation).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(methods::isFinishing);
        assertEquals(methods.getString(R.string.infringement_paid_successfully), ShadowToast.getTextOfLatestToast());
    }

    private static void assertRefused(NoticePaymentMethodActivity methods) {
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(methods.getString(R.string.not_enough_balance_to_pay_infraction),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // Dismisses the refusal and checks that the screen stays open, so another method can still
        // be chosen.
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(methods.isFinishing());
    }

    private static String text(NoticePaymentMethodActivity methods, int id) {
        return ((TextView) methods.findViewById(id)).getText().toString();
    }
}
