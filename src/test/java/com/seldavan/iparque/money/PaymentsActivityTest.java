package com.seldavan.iparque.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.InvoicePaymentActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.PaymentMethodsActivity;
import com.seldavan.iparque.PaymentsActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.PaymentRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Balance, payment history, invoice and top-ups by ATM reference or bank transfer,
 * each from the drawer's payments item of the screen a login lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {

    @Before
    public void setUp() throws IOException {
        ApiServer.shared().reset();
    }

    @Test
    public void theBalanceTabShowsTheBalanceAndItsMovementsButNotThoseOfZero() throws IOException {
        // Adds a movement for driver 1 before logging in; the expected balance rows below hold
        // only the two seeded movements, so this one must not be listed.
        ApiServer.shared().getStore().driver(1).move(1, 0, "Estacionamento gratuito");

        PaymentsActivity payments = openPayments().get();

        assertEquals("Payments", text(payments, R.id.toolbar_title));
        View balanceTab = page(payments, 0);
        assertEquals("12.50€", text(balanceTab, R.id.driver_current_balance));
        // Each row is its description and amount joined by a space, in the order the tab lists
        // them.
        assertEquals(List.of("Estacionamento -7.50€", "Carregamento por referência multibanco +20.00€"),
                rows(balanceTab, R.id.tv_transaction_description, R.id.tv_transaction_amount));
    }

    @Test
    public void aCompletedPaymentOpensItsInvoice() {
        PaymentsActivity payments = openPayments().get();
        View history = page(payments, 1);
        assertEquals(List.of("Carregamento de saldo 20.00€"), rows(history, R.id.transaction_description, R.id.transaction_amount));

        // The history's first row is the seeded completed payment, so its click must start an
        // intent carrying paymentId 1.
        row(history, 0).performClick();
        Intent next = shadowOf(payments).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("paymentId", 0));
        InvoicePaymentActivity invoice = Robolectric.buildActivity(InvoicePaymentActivity.class, next).setup().get();
        // The invoice fills its fields after setup, so the test polls until the invoice number
        // arrives before reading the other fields.
        AppTestSupport.waitFor(() -> "FR 2024/17".contentEquals(text(invoice, R.id.tv_invoice_number_value)));

        assertEquals("Invoice", text(invoice, R.id.toolbar_title));
        assertEquals("20,00 €", text(invoice, R.id.tv_amount_value));
        assertEquals("Referência Multibanco", text(invoice, R.id.tv_payment_form_value));
        invoice.findViewById(R.id.btn_main_action).performClick();
        // The download button starts an ACTION_VIEW intent whose data is the invoice file's
        // address.
        Intent download = shadowOf(invoice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://parking.example/faturas/FR-2024-17.pdf", download.getDataString());
    }

    @Test
    public void theScreenTurnedStillListsThePayments() {
        ActivityController<PaymentsActivity> controller = openPayments();

        // Recreating destroys and rebuilds the activity as a configuration change would; the new
        // instance has to list the history again, hence the poll before comparing.
        controller.recreate();

        AppTestSupport.waitFor(() -> !rows(page(controller.get(), 1), R.id.transaction_amount).isEmpty());
        assertEquals(List.of("Carregamento de saldo 20.00€"), rows(page(controller.get(), 1), R.id.transaction_description, R.id.transaction_amount));
    }

    @Test
    public void anAmountUnderTheMinimumOrOver10000IsRefused() {
        PaymentMethodsActivity methods = openMethods(openPayments().get());
        assertEquals("Top up balance", text(methods, R.id.toolbar_title));
        assertEquals(List.of("Referência Multibanco", "Transferência bancária", "MB WAY"),
                rows(methods.findViewById(R.id.fragment_container), R.id.payment_description));

        AlertDialog dialog = pickMethod(methods, 0);
        assertEquals("Select an amount (minimum 5.00 €)", text(dialog, R.id.tv_action_description));
        List<String> presets = new ArrayList<>();
        ViewGroup predefined = dialog.findViewById(R.id.ll_predefined_amount);
        for (int i = 0; i < predefined.getChildCount(); i++)
            presets.add(((TextView) predefined.getChildAt(i)).getText().toString());
        assertEquals(List.of("5€", "10€", "15€", "20€"), presets);
        View confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isEnabled());

        dialog.findViewById(R.id.tv_amount_custom).performClick();
        EditText amount = dialog.findViewById(R.id.et_custom_amount);
        // The bounds are inclusive: 4.99 is under the 5.00 minimum and 10000.01 over the limit,
        // both disabling confirm, while exactly 10000 enables it.
        amount.setText("4.99");
        assertFalse(confirm.isEnabled());
        amount.setText("10000.01");
        assertFalse(confirm.isEnabled());
        amount.setText("10000");
        assertTrue(confirm.isEnabled());
        amount.setText("");
        // Appending one character at a time goes through the field's per-edit handling as typing
        // would; the third decimal of 12.345 is refused, leaving 12.34, which is inside the range.
        for (char key : "12.345".toCharArray())
            amount.append(String.valueOf(key));
        assertEquals("12.34", amount.getText().toString());
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add credit", text(confirmation, R.id.alertTitle));
        // Declining the Add credit confirmation must leave the server with no new payment.
        confirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertTrue(payments().isEmpty());
    }

    @Test
    public void anATMReferenceIsShownAndOnceCancelledIsGoneFromThePendingPayments() throws IOException {
        ActivityController<PaymentsActivity> controller = openPayments();
        PaymentMethodsActivity methods = openMethods(controller.get());
        AlertDialog dialog = pickMethod(methods, 0);
        ((ViewGroup) dialog.findViewById(R.id.ll_predefined_amount)).getChildAt(2).performClick();
        confirmAndWaitForDetails(methods, dialog);

        JsonObject payment = payments().get(0);
        assertEquals(2, payment.get("paymentTypeId").getAsInt());
        assertEquals(15.0, payment.get("amount").getAsDouble(), 0);
        assertEquals("ATM payment", text(methods, R.id.toolbar_title));
        assertEquals("21000", text(methods, R.id.tv_entity_bank_number));
        assertEquals(payment.get("reference").getAsString(), text(methods, R.id.tv_reference));
        assertEquals("15.00€", text(methods, R.id.ctv_amount));

        // Back on the payments tab, the pending reference opens its details, whose cancel the server
        // records; the reference then leaves the list.
        controller.pause().resume();
        View history = page(controller.get(), 1);
        // The poll waits for two rows: the new pending reference first, then the seeded completed
        // payment.
        AppTestSupport.waitFor(() -> rows(history, R.id.transaction_description).size() == 2);
        row(history, 0).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        PaymentMethodsActivity details = Robolectric.buildActivity(PaymentMethodsActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> details.findViewById(R.id.tv_reference) != null);
        assertEquals(payment.get("reference").getAsString(), text(details, R.id.tv_reference));

        // Cancelling goes through the menu item and then the positive button of the confirmation
        // dialog it opens; the test then waits for the details screen to finish.
        shadowOf(details).clickMenuItem(R.id.action_cancel_payment);
        AppTestSupport.waitFor(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(details::isFinishing);
        assertEquals("Payment canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(payments().isEmpty());

        // Another pause and resume reloads the history, which must fall back to the seeded payment
        // alone.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> rows(history, R.id.transaction_description).size() == 1);
        assertEquals(List.of("Carregamento de saldo 20.00€"), rows(history, R.id.transaction_description, R.id.transaction_amount));
    }

    @Test
    public void aBankTransferShowsTheEntityIBAN() throws IOException {
        PaymentMethodsActivity methods = openMethods(openPayments().get());
        // Position 1 is the bank transfer; its dialog is confirmed without choosing an amount, and
        // the server records 25.0, the amount that dialog starts with.
        AlertDialog dialog = pickMethod(methods, 1);
        assertEquals("Transferência bancária", text(dialog, R.id.alertTitle));
        confirmAndWaitForDetails(methods, dialog);

        JsonObject payment = payments().get(0);
        assertEquals(5, payment.get("paymentTypeId").getAsInt());
        assertEquals(25.0, payment.get("amount").getAsDouble(), 0);
        assertEquals("PT50 0000 0000 0000 0000 0000 1", text(methods, R.id.tv_iban));
        assertEquals("25.00€", text(methods, R.id.ctv_amount));
    }

    /** Logs Ana in and opens payments from the drawer of the parkings screen a login lands on. */
    private static ActivityController<PaymentsActivity> openPayments() {
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        NavigationView drawer = parkings.findViewById(R.id.navigation_view);
        // Selecting the drawer item only records a started intent; Robolectric does not launch it,
        // so the controller below builds PaymentsActivity from that intent.
        drawer.getMenu().performIdentifierAction(R.id.payments, 0);
        Intent next = shadowOf(parkings).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PaymentsActivity> controller = Robolectric.buildActivity(PaymentsActivity.class, next).setup();
        // Ready means the top-up button is enabled and both tabs list at least one row, so callers
        // may read either tab at once.
        AppTestSupport.waitFor(() -> controller.get().findViewById(R.id.fab).isEnabled()
                && !rows(page(controller.get(), 0), R.id.tv_transaction_amount).isEmpty()
                && !rows(page(controller.get(), 1), R.id.transaction_amount).isEmpty());
        return controller;
    }

    /** The top-up button of the balance tab. */
    private static PaymentMethodsActivity openMethods(PaymentsActivity payments) {
        payments.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(payments).getNextStartedActivity();
        PaymentMethodsActivity methods = Robolectric.buildActivity(PaymentMethodsActivity.class, next).setup().get();
        // The methods list fills asynchronously; three rows are expected, in the order reference,
        // transfer, MB WAY that the position arguments rely on.
        AppTestSupport.waitFor(() -> rows(methods.findViewById(R.id.fragment_container), R.id.payment_description).size() == 3);
        return methods;
    }

    private static AlertDialog pickMethod(PaymentMethodsActivity methods, int position) {
        row(methods.findViewById(R.id.fragment_container), position).performClick();
        // The always-true wait lets the click's work run, so that the dialog it opens is the
        // latest one when it is read.
        AppTestSupport.waitFor(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks positive twice, first on the method's amount dialog and then on the confirmation that
     * follows it, and waits until the payment details show their amount view.
     */
    private static void confirmAndWaitForDetails(PaymentMethodsActivity methods, AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> methods.findViewById(R.id.ctv_amount) != null);
    }

    /** The stand-in server's payments of this run (those above the seeded ids). */
    private static List<JsonObject> payments() {
        // Ids of 1000 or less belong to the seed, so a run that starts from a reset store sees
        // only the payments it created.
        List<JsonObject> created = new ArrayList<>();
        // An IOException from the store becomes an AssertionError, so callers inside waitFor
        // lambdas need not declare it.
        try {
            for (PaymentRoutes.Payment payment : ApiServer.shared().getStore().table("payments", PaymentRoutes.Payment.class)) {
                JsonObject json = ApiServer.GSON.toJsonTree(payment).getAsJsonObject();
                if (json.get("id").getAsInt() > 1000) created.add(json);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return created;
    }

    /**
     * Returns the pager's child at the position; the tests use 0 for the balance tab and 1 for the
     * history.
     */
    private static View page(PaymentsActivity payments, int position) {
        ViewPager pager = payments.findViewById(R.id.view_pager);
        return pager.getChildAt(position);
    }

    /**
     * Takes the RecyclerView's child at the position, so only rows that are laid out can be
     * reached.
     */
    private static View row(View list, int position) {
        RecyclerView recycler = list.findViewById(R.id.rv_observable_items);
        return recycler.getChildAt(position);
    }

    /** Each row's texts of the given views, joined by a space. */
    private static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        // A missing container or list yields an empty list instead of failing, which lets waitFor
        // conditions poll before the views exist.
        RecyclerView recycler = list == null ? null : list.findViewById(R.id.rv_observable_items);
        if (recycler == null) return rows;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids)
                row.append(row.length() > 0 ? " " : "").append(text(recycler.getChildAt(i), id));
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Each text overload casts the found view to TextView, so a missing id or a view that is not a
     * text view fails the test.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Dialog views are looked up in the dialog's own window, which an activity lookup does not
     * reach.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
