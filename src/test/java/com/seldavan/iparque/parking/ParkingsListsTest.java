/*
 * Checks the two lists of the parkings screen against the API stub's seed. A parking is created by
 * posting straight to the stub, and the screen is built afterwards so its first load shows it in
 * the active tab. Each tab is read through the pager's fragment once its refresh spinner stops,
 * and the list is laid out by hand so rows exist to read and tap. Tapping an active row starts the
 * parking screen, while tapping a past row starts the details screen, whose general tab is read
 * through the pager adapter.
 */
package com.seldavan.iparque.parking;

import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingActivity;
import com.seldavan.iparque.ParkingDetailsActivity;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.stubs.api.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The parkings screen's lists: a parking running now in the active tab, opened on the
 * parking screen; Ana's past parkings in the history tab, one opened on its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingsListsTest {

    @Before
    public void resetServer() throws Exception {
        // Restores the seed, so each test sees the seeded parkings plus only what it posts itself.
        ApiServer.shared().reset();
    }

    @Test
    public void theActiveAndPastParkingsAndAPastParkingsDetails() throws Exception {
        // A parking started elsewhere (another phone, the web) for 60 minutes.
        ParkingsActivity parkings = parkingsAfterOneStartedElsewhere(60);
        RecyclerView active = list(parkings, 0);
        RecyclerView past = list(parkings, 1);

        // The single active row is the posted parking. After the tap, the application's current
        // parking has a duration in milliseconds that divides by 60000 to give the 60 minutes
        // posted.
        assertEquals(1, active.getAdapter().getItemCount());
        assertEquals("AA-00-AA", text(active.getChildAt(0), R.id.parking_license_plate));
        assertEquals("Avenida Ribeirinha", text(active.getChildAt(0), R.id.parking_street));
        active.getChildAt(0).performClick();
        waitFor(() -> shadowOf(parkings).peekNextStartedActivity() != null);
        assertEquals(ParkingActivity.class.getName(), shadowOf(parkings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(60, BaseApplication.getInstance().getDriver().getCurrentParking().getDuration() / 60000);

        // The seed's two past parkings appear in this order, and the second is opened on its
        // details screen.
        assertEquals(2, past.getAdapter().getItemCount());
        assertEquals("Largo da Estação", text(past.getChildAt(0), R.id.parking_street));
        assertEquals("Rua Direita", text(past.getChildAt(1), R.id.parking_street));
        ParkingDetailsActivity activity = openDetails(parkings, past.getChildAt(1));
        ViewPager tabs = activity.findViewById(R.id.vp_container);
        assertEquals(activity.getString(R.string.general), tabs.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.location), tabs.getAdapter().getPageTitle(1));
        // instantiateItem returns the page's fragment, so the general tab's view can be read
        // without swiping to it.
        View general = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView();
        assertEquals("AA-00-AA", text(general, R.id.tv_license_plate));
        assertEquals("Rua Direita", text(general, R.id.tv_street));
        assertEquals("1.80€", text(general, R.id.ctv_amount));
    }

    @Test
    public void anActiveParkingsTimeLeftShowsItsHoursAndMinutes() throws Exception {
        // For 90 minutes the row shows one hour and some minutes. The minutes depend on how much
        // time has passed, so only the shape is matched, and the text itself is the failure
        // message.
        ParkingsActivity parkings = parkingsAfterOneStartedElsewhere(90);

        String timeLeft = text(list(parkings, 0).getChildAt(0), R.id.parking_duration);
        assertTrue(timeLeft, timeLeft.matches("1 hour \\d+ minutes.*"));
    }

    @Test
    public void aPastParkingPaidByCardNamesItsPaymentMethod() {
        // Nothing is posted here, so the past list is the seed's alone, and its row 0 is the one
        // paid by card.
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        ParkingsActivity parkings = Robolectric.buildActivity(ParkingsActivity.class).setup().get();

        ParkingDetailsActivity activity = openDetails(parkings, list(parkings, 1).getChildAt(0));
        ViewPager tabs = activity.findViewById(R.id.vp_container);
        View general = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView();
        assertEquals("Largo da Estação", text(general, R.id.tv_street));
        assertEquals("Credit card", text(general, R.id.tv_payment_method));
    }

    /** The parkings screen of Ana, logged in, once AA-00-AA is parked at 151 for the minutes. */
    private static ParkingsActivity parkingsAfterOneStartedElsewhere(int minutes) throws Exception {
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        // The body carries the auth token as driverId and fee type 1. The call comes from outside
        // the app, so only a screen built after it can show the parking.
        post("/entities/1/streets/151/parkings", "{\"duration\":" + minutes + ",\"licensePlate\":\"AA-00-AA\",\"feeTypeId\":1,\"driverId\":\""
                + BaseApplication.getInstance().getAuthToken() + "\"}");
        return Robolectric.buildActivity(ParkingsActivity.class).setup().get();
    }

    /** The details screen that a tap on a past parking's row starts. */
    private static ParkingDetailsActivity openDetails(ParkingsActivity parkings, View row) {
        row.performClick();
        waitFor(() -> shadowOf(parkings).peekNextStartedActivity() != null);
        Intent details = shadowOf(parkings).getNextStartedActivity();
        assertEquals(ParkingDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(ParkingDetailsActivity.class, details).setup().get();
    }

    /** The tab's list once its load is done. */
    private static RecyclerView list(ParkingsActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.vp_container);
        // instantiateItem gives the page's fragment even for the tab that is not on screen.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        SwipeRefreshLayout refresh = page.findViewById(R.id.btn_swipe_refresh);
        waitFor(() -> !refresh.isRefreshing());
        RecyclerView list = page.findViewById(R.id.rv_parkings);
        // An exact size of 1080 by 1920 gives the list a layout pass, so getChildAt has attached
        // rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A call to the API stand-in from outside the app. */
    static void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.shared().getV1Url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // try-with-resources closes the body stream before getResponseCode reads the stub's reply,
        // and any code other than 200 fails the test.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
