/*
 * Drives the parking flow against the API stub. Each test logs in, goes from the add button of the
 * parkings screen through the wizard, answers the map's request with a street, picks a fee and a
 * plate, and builds the parking screen from the intent the wizard starts. On that screen a
 * duration is picked from a list, the swipe toggle is dragged with raw touch events to start or
 * stop, and a row of the payment sheet picks the method. Results are read from the screen's text,
 * the stub's balance and parking rows, the application's current parking, and the shadow alarm and
 * notification managers. Setup turns off animations, rebinds the alarm helper to this test's
 * application, and clears holidays before every test.
 */
package com.seldavan.iparque.parking;

import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.ShadowGoogleApiAvailability;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.MapActivity;
import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.PreStartParkingActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseAlarmManager;
import com.seldavan.iparque.components.SwipeToggleButton.SwipeToggleButton;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.mbway.CheckoutPage;
import com.seldavan.iparque.models.StartStopParking;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.Driver;
import com.seldavan.stubs.api.ParkingRoutes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import pt.paypay.gateway.PaypayGateway;


/**
 * Parkings from the parkings screen's button: the wizard with the map's answer, a
 * period parking priced, paid from the balance in the payment sheet, renewed and stopped with its
 * refund and its alarms; one priced with a vehicle's benefit; one paid by MB WAY; a start/stop
 * parking; a start refused for want of balance; a street not paid now.
 * Against the API stand-in's Avenida Ribeirinha (151, Vilanova's Ribeirinha zone, paid at all
 * hours) and Cais Ribeirinho (152, paid on no day).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ParkingTest {

    /**
     * Entity id used for login and for every balance read or move on the stub's driver record.
     */
    private static final int ENTITY = 1;

    /**
     * The setup order matters: the static field is cleared before init, and the server is reset
     * before holidays are removed.
     */
    @Before
    public void resetServer() throws Exception {
        // The running parking's progress animates on each tick of its timer; without animations
        // the looper idles.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // BaseAlarmManager keeps the alarm manager of the first application in this process.
        ReflectionHelpers.setStaticField(BaseAlarmManager.class, "mInstance", null);
        // Rebinding here means the alarms the app schedules land in the shadow alarm manager that
        // the tests read from this application.
        BaseAlarmManager.init(RuntimeEnvironment.getApplication());
        // Reset comes before clearing holidays, because a reset restores the seed data and would
        // bring them back.
        ApiServer.shared().reset();
        // On a holiday the street would not be paid.
        ApiServer.shared().getStore().table("holidays", Object.class).clear();
    }

    @Test
    public void aPeriodParkingIsPricedStartedOnTheBalanceRenewedAndStoppedWithItsRefund() throws Exception {
        // This is the stub's live driver record, so balance reads below see each charge and refund
        // the app causes.
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", ENTITY);
        ParkingActivity parking = park(151, "Tarifa horária", "AA-00-AA");
        assertEquals("AA-00-AA", text(parking, R.id.tv_license_plate));
        assertEquals("Avenida Ribeirinha", text(parking, R.id.tv_street));

        chooseDuration(parking, 60);
        // Sixty minutes are priced at 0.80 before anything is paid.
        assertEquals("0.80€", text(parking, R.id.ctv_parking_amount));
        swipe(parking, true);
        pay(parking, 0);
        // Paying 0.80 from 12.50 leaves 11.70, and a positive id shows the server has created the
        // parking. The amount still reads 0.80 once the parking is running.
        waitFor(() -> ana.balance(ENTITY) == 11.7 && current().getId() > 0);
        assertEquals("0.80€", text(parking, R.id.ctv_parking_amount));
        // The parking's reminders wait in the alarm manager.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> !alarms.getScheduledAlarms().isEmpty());

        // Renewing by 30 minutes takes 1.00, leaving 10.70, and the shown total becomes 0.80 +
        // 1.00 = 1.80.
        chooseDuration(parking, 30);
        swipe(parking, true);
        waitFor(() -> "1.80€".equals(text(parking, R.id.ctv_parking_amount)));
        assertEquals(10.7, ana.balance(ENTITY), 0.001);

        // Swiping left stops the parking. The unused 1.80 - 0.40 = 1.40 is refunded, taking the
        // balance from 10.70 to 12.10.
        swipe(parking, false);
        // A minute used (0.40) of 1.80.
        waitFor(() -> "0.40€".equals(text(parking, R.id.ctv_parking_amount)));
        assertEquals(12.1, ana.balance(ENTITY), 0.001);
        // The reminders are cancelled, and the end is told at once.
        waitFor(() -> alarmsLeft(alarms).size() == 1);
        // The one alarm still live carries "ended" as its state in the bundle. Firing it by hand
        // produces the notification the driver would get.
        ShadowAlarmManager.ScheduledAlarm ended = alarmsLeft(alarms).get(0);
        assertEquals("ended", shadowOf(ended.operation).getSavedIntent().getBundleExtra("parkingData").getString("parkingState"));
        alarms.fireAlarm(ended);
        waitFor(() -> !shadowOf((NotificationManager) parking.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void aBenefitChosenInTheSetUpLowersThePriceAndTheAmountTaken() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", ENTITY);
        // The wizard takes BB-11-BB's only benefit, 25% off.
        ParkingActivity parking = park(151, "Tarifa horária", "BB-11-BB");
        chooseDuration(parking, 60);
        // 25% off the 0.80 hour gives 0.60, and 12.50 - 0.60 = 11.90 is the balance the stub
        // keeps.
        assertEquals("0.60€", text(parking, R.id.ctv_parking_amount));
        swipe(parking, true);
        pay(parking, 0);
        waitFor(() -> ana.balance(ENTITY) == 11.9 && current().getId() > 0);
    }

    @Test
    public void aStartStopParkingRunsUntilStoppedAndPaysTheMinutesUsed() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", ENTITY);
        ParkingActivity parking = park(151, "Tarifa horária", "AA-00-AA");
        // No duration chosen: the entity lets the driver park until stopping.
        swipe(parking, true);
        // pay is never called here, and the balance is still 12.50 once the parking has an id, so
        // nothing is taken at the start.
        waitFor(() -> current().getId() > 0);
        Parking started = current();
        assertTrue(started.is(StartStopParking.class));
        assertEquals(12.5, ana.balance(ENTITY), 0.001);

        // Stopping charges the minutes used: 12.50 - 0.40 = 12.10.
        swipe(parking, false);
        waitFor(() -> !started.isActive());
        waitFor(() -> ana.balance(ENTITY) == 12.1);
    }

    @Test
    public void aStartIsRefusedForWantOfBalance() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        // 12.50 - 12.00 leaves 0.50, which is short of the 0.80 an hour costs.
        ana.move(ENTITY, -12.0, "Teste");
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", ENTITY);
        // The parking row count is taken before the attempt and compared at the end, to show that
        // no parking was created.
        int parkings = ApiServer.shared().getStore().table("parkings", ParkingRoutes.Parking.class).size();
        ParkingActivity parking = park(151, "Tarifa horária", "AA-00-AA");

        chooseDuration(parking, 60);
        swipe(parking, true);
        // The balance, picked in the payment sheet, is refused; the entity's MB WAY is offered.
        pay(parking, 0);
        waitFor(() -> parking.getString(R.string.no_balance_error_mb_way_suggestion).equals(AppTestSupport.dialogMessage()));
        assertEquals(0.5, ana.balance(ENTITY), 0.001);
        assertEquals(parkings, ApiServer.shared().getStore().table("parkings", ParkingRoutes.Parking.class).size());
    }

    @Test
    public void aPeriodParkingIsPaidByMBWayOnceTheGatewayHasThePayment() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", ENTITY);
        List<ParkingRoutes.Parking> rows = ApiServer.shared().getStore().table("parkings", ParkingRoutes.Parking.class);
        int parkings = rows.size();
        ParkingActivity parking = park(151, "Tarifa horária", "AA-00-AA");
        chooseDuration(parking, 60);
        swipe(parking, true);
        // Row 1 of the sheet is the phone payment. Its form takes the phone number and shows the
        // amount as "€0.80", a different format from the parking screen's.
        pay(parking, 1);
        waitFor(() -> parking.findViewById(R.id.et_value) != null);
        assertEquals("€0.80", text(parking, R.id.tv_amount));
        ((EditText) parking.findViewById(R.id.et_value)).setText("912345678");
        parking.findViewById(R.id.btn_action).performClick();

        // The gateway's checkout waits for the phone; the parking is created pending its payment.
        CheckoutPage page = new CheckoutPage(parking.findViewById(R.id.wv_paypay));
        waitFor(page::loaded);
        page.pending("CANCEL");
        // The stub gains a row while the app's current parking still has id 0, so the parking does
        // not count as started until the gateway has the payment.
        waitFor(() -> rows.size() == parkings + 1);
        assertEquals(0, current().getId());

        // Marking the token paid on the gateway makes the page report UPDATE. Only after success
        // does the parking get its id and become active, and the balance stays at 12.50 because
        // the phone paid.
        PaypayGateway.shared().setPaid(page.token());
        waitFor(() -> "UPDATE".equals(page.lastAction()));
        page.success();
        waitFor(() -> current().getId() > 0 && current().isActive());
        assertEquals("0.80€", text(parking, R.id.ctv_parking_amount));
        assertEquals(12.5, ana.balance(ENTITY), 0.001);
    }

    @Test
    public void aStreetNotPaidNowCannotBeChosen() throws Exception {
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", ENTITY);
        PreStartParkingActivity wizard = wizard(152);
        waitFor(() -> wizard.getString(R.string.street_not_paid).equals(AppTestSupport.dialogMessage()));
        // No intent is started, so the flow stops at the wizard once the message is shown.
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }

    /**
     * Keeps only the scheduled alarms whose PendingIntent is not cancelled, because cancelled
     * reminders stay in the shadow's list.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarmsLeft(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> left = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (!shadowOf(alarm.operation).isCanceled()) left.add(alarm);
        }
        return left;
    }

    private static Parking current() {
        // Looked up on each call, so waits that poll it see the parking the app has most recently
        // stored.
        return BaseApplication.getInstance().getDriver().getCurrentParking();
    }

    /**
     * From the parkings screen's button through the wizard, the map answering with street of
     * the Ribeirinha zone; fee and vehicle are picked from their lists.
     */
    private static ParkingActivity park(int street, String fee, String plate) {
        PreStartParkingActivity wizard = wizard(street);
        pick(wizard, fee);
        pick(wizard, plate);
        // The parking screen can be started some time after the plate tap, hence the wait before
        // taking its intent.
        waitFor(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        Intent intent = shadowOf(wizard).getNextStartedActivity();
        assertEquals(ParkingActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the wizard's intent, so the parking screen gets whatever the wizard put into
        // it for fee, plate and street.
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, intent).setup().get();
        waitFor(() -> parking.findViewById(R.id.parking_toggle) != null);
        return parking;
    }

    private static PreStartParkingActivity wizard(int street) {
        ParkingsActivity parkings = Robolectric.buildActivity(ParkingsActivity.class).setup().get();
        // The add button's start of the wizard may come after the click returns, so the test waits
        // for the intent.
        parkings.findViewById(R.id.fab_add_parking).performClick();
        waitFor(() -> shadowOf(parkings).peekNextStartedActivity() != null);
        PreStartParkingActivity wizard = Robolectric.buildActivity(PreStartParkingActivity.class,
                shadowOf(parkings).getNextStartedActivity()).setup().get();
        // The wizard first asks the map for a result. Answering RESULT_OK with city, zone, street
        // and car coordinates stands in for a choice made on the map.
        ShadowActivity.IntentForResult map = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        shadowOf(wizard).receiveResult(map.intent, Activity.RESULT_OK, new Intent()
                .putExtra("city", "VNV").putExtra("zone", 15).putExtra("street", street)
                .putExtra("car_lat", 38.7149).putExtra("car_lng", -9.1418));
        return wizard;
    }

    /** Taps the row showing text in the wizard's current list. */
    private static void pick(PreStartParkingActivity wizard, String text) {
        // A one-element array lets the lambda store the row it finds; the wait repeats the search
        // until the list shows the text.
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(wizard.findViewById(R.id.fragment_container), text)) != null);
        row[0].performClick();
    }

    private static View row(View container, String text) {
        if (container == null) return null;
        RecyclerView list = container.findViewById(R.id.rv_items);
        if (list == null) return null;
        // A layout pass is needed before reading children, since rows are attached only once the
        // list is laid out.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // Depth-first search through the row for a TextView whose whole text equals the label, so
        // a partial match is never taken.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the duration list from the timer, taps minutes, waits for the price and sets it. */
    private static void chooseDuration(ParkingActivity parking, int minutes) {
        // Tapping the timer opens the list, and idling the main looper lets it appear before it is
        // looked up.
        parking.findViewById(R.id.tv_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView times = parking.findViewById(R.id.mrv);
        // Position i holds i + 1 minutes, so 60 minutes is position 59. Scrolling and then laying
        // out binds that row so its holder can be found.
        times.scrollToPosition(minutes - 1);
        layout(times);
        RecyclerView.ViewHolder row = times.findViewHolderForAdapterPosition(minutes - 1);
        assertNotNull(row);
        row.itemView.performClick();
        View set = parking.findViewById(R.id.proceed);
        // The set button enables only once the price has arrived, so the amount read afterwards is
        // the new one.
        waitFor(set::isEnabled);
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the toggle's circle to the right (start, confirm) or to the left (stop). */
    private static void swipe(ParkingActivity parking, boolean right) {
        SwipeToggleButton toggle = parking.findViewById(R.id.parking_toggle);
        waitFor(toggle::isEnabled);
        View circle = toggle.getCircleView();
        // The track is the toggle's width less the circle's, and the drag ends 85% or 15% along it
        // plus half a circle. For example, with a 1000 px toggle and a 200 px circle, a start ends
        // at 0.85 × 800 + 100 = 780.
        float track = toggle.getWidth() - circle.getWidth();
        float to = (right ? 0.85f : 0.15f) * track + circle.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, circle.getX(), 0, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 0, 0));
        // Idling between the move and the up lets the toggle handle the move before the release is
        // processed.
        shadowOf(Looper.getMainLooper()).idle();
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entity takes MB WAY too: the payment sheet asks how to pay a new period parking. */
    private static void pay(ParkingActivity parking, int method) {
        View sheet = parking.findViewById(R.id.payment_bottom_sheet);
        // The sheet must already be showing, so pay has to follow the swipe that opens it.
        assertEquals(View.VISIBLE, sheet.getVisibility());
        RecyclerView methods = sheet.findViewById(R.id.rv_payment_methods);
        layout(methods);
        // As the tests use it, index 0 is the balance and index 1 the phone payment.
        methods.getChildAt(method).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // A fixed exact size of 1080 by 1920 gives the view a layout pass in the test, so its rows
        // are attached and can be clicked.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
