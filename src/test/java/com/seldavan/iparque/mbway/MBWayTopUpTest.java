package com.seldavan.iparque.mbway;

import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.MBWayBalancePaymentActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.PaymentMethodsActivity;
import com.seldavan.iparque.PaymentsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.database.dao.TransactionDao;
import com.seldavan.iparque.database.entities.Transaction;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.PaypayRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import pt.paypay.gateway.PaypayGateway;

/**
 * Balance top-ups by MB WAY and their reconciliation, from the payments item of the
 * drawer that a login lands on: the payments screen's top-up button, the MB WAY method, the amount
 * dialog's preset (17.00 €) and its confirmation. The gateway stand-in never pays by itself; a test
 * marks a checkout paid as the customer's phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class MBWayTopUpTest {
    private static final int AMOUNT = 1700;
    private static final ExecutorService DATABASE = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws IOException {
        ApiServer.shared().reset();
    }

    @Test
    public void anUnpaidTopUpStaysPendingAndCancelAsksThePageToCancel() throws IOException {
        MBWayBalancePaymentActivity topUp = confirmTopUp(openPayments().get()).get();
        CheckoutPage page = page(topUp);

        assertEquals("Waiting for confirmation…", text(topUp, R.id.tv_status_message));
        Transaction row = row(page.token());
        assertEquals(Transaction.Status.PENDING, row.getStatus());
        assertEquals(AMOUNT, row.getAmount());
        JsonObject pending = pendingPayments().get(0);
        assertEquals(page.token(), pending.get("token").getAsString());
        assertEquals(1, pending.get("driverId").getAsInt());
        assertEquals(2, pending.get("itemTypeId").getAsInt());

        // Cancel is offered only once the page says it can cancel.
        page.pending();
        waitFor(() -> true);
        assertEquals(View.GONE, topUp.findViewById(R.id.btn_proceed).getVisibility());
        page.pending("CANCEL");
        waitFor(() -> topUp.findViewById(R.id.btn_proceed).isShown());
        assertEquals("Cancel", text(topUp, R.id.btn_proceed));
        assertEquals(12.5, balance(), 0);

        topUp.findViewById(R.id.btn_proceed).performClick();
        assertEquals("CANCEL", page.lastAction());
        assertEquals("Cancelling the operation…", text(topUp, R.id.tv_status_message));

        page.cancelledByUser();
        waitFor(() -> topUp.findViewById(R.id.veb_phone_number) != null);
        assertEquals("Confirm", text(topUp, R.id.btn_proceed));
        assertEquals(12.5, balance(), 0);
        waitFor(() -> row(page.token()).getStatus() == Transaction.Status.CANCELLED);
    }

    @Test
    public void aTopUpPaidOnThePhoneIsCreditedOnceAndItsTokenRefusedAfter() throws IOException {
        ActivityController<PaymentsActivity> payments = openPayments();
        MBWayBalancePaymentActivity topUp = confirmTopUp(payments.get()).get();
        CheckoutPage page = page(topUp);
        page.pending("CANCEL");

        PaypayGateway.shared().setPaid(page.token());
        // the gateway's socket tells the page to look again, which then finds the payment made
        waitFor(() -> "UPDATE".equals(page.lastAction()));
        page.success();
        waitFor(() -> "The balance was credited.".equals(text(topUp, R.id.tv_status_message)));
        assertEquals(29.5, balance(), 0);
        waitFor(() -> row(page.token()).getStatus() == Transaction.Status.COMPLETED);
        // the success screen's timer runs out: back to the payments screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(PaymentsActivity.class.getName(), shadowOf(topUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(topUp.isFinishing());

        // Had the app stopped before it recorded the credit, the next reconciliation would credit
        // the token again: the server refuses it and the app records the top-up as done.
        Transaction row = row(page.token());
        row.setStatus(Transaction.Status.TRANSITIONED);
        onDatabase(dao -> dao.updateOrRollback(row));
        openDrawer(payments.get());
        waitFor(() -> isSettled(page.token()));
        assertEquals(29.5, balance(), 0);
    }

    @Test
    public void aTopUpLeftPendingIsCreditedByTheNextReconciliationOnceThePhonePaid() throws IOException {
        ActivityController<PaymentsActivity> payments = openPayments();
        ActivityController<MBWayBalancePaymentActivity> topUp = confirmTopUp(payments.get());
        String token = page(topUp.get()).token();
        // the app is closed while the customer has still to confirm on the phone
        topUp.pause().stop().destroy();

        PaypayGateway.shared().setPaid(token);
        openDrawer(payments.get());
        waitFor(() -> "29.50€".equals(text(balanceTab(payments.get()), R.id.driver_current_balance)));
        assertEquals(29.5, balance(), 0);
        waitFor(() -> isSettled(token));
    }

    @Test
    public void aPhoneNumberMBWayDoesNotServeIsRefused() throws IOException {
        MBWayBalancePaymentActivity topUp = openTopUp(openPayments().get()).get();
        topUp.findViewById(R.id.bt_other).performClick();
        ((EditText) topUp.findViewById(R.id.et_value)).setText("942345678");
        topUp.findViewById(R.id.btn_proceed).performClick();

        assertEquals("Enter a valid Portuguese mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals("Confirm", text(topUp, R.id.btn_proceed));
        assertNull(topUp.findViewById(R.id.tv_status_message));
        assertTrue(pendingPayments().isEmpty());
    }

    /** Logs Ana in (12.50 € at entity 1) and opens payments from the parkings screen's drawer. */
    private static ActivityController<PaymentsActivity> openPayments() {
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        NavigationView drawer = parkings.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.payments, 0);
        ActivityController<PaymentsActivity> payments = Robolectric.buildActivity(PaymentsActivity.class,
                shadowOf(parkings).getNextStartedActivity()).setup();
        waitFor(() -> payments.get().findViewById(R.id.fab).isEnabled()
                && "12.50€".equals(text(balanceTab(payments.get()), R.id.driver_current_balance)));
        return payments;
    }

    /** The top-up button, MB WAY, the preset amount, yes: the MB WAY screen. */
    private static ActivityController<MBWayBalancePaymentActivity> openTopUp(PaymentsActivity payments) {
        payments.findViewById(R.id.fab).performClick();
        PaymentMethodsActivity methods = Robolectric.buildActivity(PaymentMethodsActivity.class,
                shadowOf(payments).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            RecyclerView list = methods.findViewById(R.id.rv_observable_items);
            return list != null && list.getChildCount() == 3;
        });
        ((RecyclerView) methods.findViewById(R.id.rv_observable_items)).getChildAt(2).performClick();
        waitFor(() -> true);
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != amount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(methods).peekNextStartedActivity() != null);
        ActivityController<MBWayBalancePaymentActivity> topUp = Robolectric.buildActivity(MBWayBalancePaymentActivity.class,
                shadowOf(methods).getNextStartedActivity()).setup();
        assertEquals("€17.00", text(topUp.get(), R.id.tv_amount));
        return topUp;
    }

    /** Confirms a top-up with the driver's own phone number, until the gateway's page is loaded. */
    private static ActivityController<MBWayBalancePaymentActivity> confirmTopUp(PaymentsActivity payments) {
        ActivityController<MBWayBalancePaymentActivity> topUp = openTopUp(payments);
        assertEquals("912345678", ((EditText) topUp.get().findViewById(R.id.et_value)).getText().toString());
        topUp.get().findViewById(R.id.btn_proceed).performClick();
        waitFor(() -> page(topUp.get()).loaded());
        return topUp;
    }

    private static CheckoutPage page(MBWayBalancePaymentActivity topUp) {
        return new CheckoutPage(topUp.findViewById(R.id.wvs_payments));
    }

    /** The navigation icon of a drawer screen's toolbar. */
    private static void openDrawer(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    private static View balanceTab(PaymentsActivity payments) {
        return ((ViewPager) payments.findViewById(R.id.view_pager)).getChildAt(0);
    }

    /** Ana's balance at entity 1 on the API stand-in. */
    private static double balance() throws IOException {
        return ApiServer.shared().getStore().driver(1).balance(1);
    }

    /** The pending payments the API stand-in recorded. */
    private static List<JsonObject> pendingPayments() throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (PaypayRoutes.Pending pending : ApiServer.shared().getStore().table("pendingPayments", PaypayRoutes.Pending.class))
            rows.add(ApiServer.GSON.toJsonTree(pending).getAsJsonObject());
        return rows;
    }

    /**
     * The app's record of the top-up with token, or null (Room keeps the database of earlier tests
     * in this process, and drops completed records).
     */
    private static Transaction row(String token) {
        List<Integer> statuses = new ArrayList<>();
        for (Transaction.Status status : Transaction.Status.values()) statuses.add(status.getCode());
        for (Transaction row : onDatabase(dao -> dao.getAll(Transaction.OperationType.BALANCE.getCode(), statuses)))
            if (token.equals(row.getToken())) return row;
        return null;
    }

    /** Whether the app recorded the top-up as credited (a completed record may be gone already). */
    private static boolean isSettled(String token) {
        Transaction row = row(token);
        return row == null || row.getStatus() == Transaction.Status.COMPLETED;
    }

    private static <T> T onDatabase(Function<TransactionDao, T> work) {
        try {
            return DATABASE.submit(() -> work.apply(BaseApplication.getInstance().getDatabase().transactionDao())).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
