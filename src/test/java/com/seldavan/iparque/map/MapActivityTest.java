/*
 * Runs MapActivity against the shared API server and a shadowed location manager, checking which
 * street it shows and what it returns to its caller. setUp resets the server, clears its holidays,
 * stores a login and enables GPS. openAt grants the location permission and simulates a fix before
 * building the activity, while some tests build it without one or both. Tests act on the map
 * through the GoogleMap from map() and read labels through text(). Most finish with assertParked,
 * which checks the result intent's city, zone, street and car coordinates; onWorker reads the app
 * database off the main thread.
 */
package com.seldavan.iparque.map;

import static com.seldavan.iparque.AppTestSupport.await;
import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.MapActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.pager.FeesPagerAdapter;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.models.DriverEntity;
import com.seldavan.iparque.models.FeeInterval;
import com.seldavan.iparque.models.TimeFee;
import com.seldavan.iparque.views.timeline.TimelineItem;
import com.seldavan.iparque.views.timeline.TimelineView;
import com.seldavan.iparque.models.MapStreetRepresentation;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.LocationRoutes;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The parking map: a street picked on the map goes back to the caller with the car's
 * position, as PreStartParkingActivity opens it, against the API stand-in's streets of Vilanova's
 * Mercado zone (13): Rua do Mercado (104, a line), Praça do Mercado (105, an area), both paid every
 * day, and Travessa da Feira (106), paid on no day.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * A point inside Praça do Mercado's area, used both as a car fix and as a long-press target.
     */
    private static final LatLng IN_PRACA = new LatLng(38.7268, -9.1418);
    /**
     * A point on Rua do Mercado's line.
     */
    private static final LatLng ON_RUA = new LatLng(38.7286, -9.143);

    private final BaseApplication mApp = (BaseApplication) RuntimeEnvironment.getApplication();
    /**
     * Set in setUp; tests simulate fixes through its shadow.
     */
    private LocationManager mLocationManager;

    @Before
    public void setUp() throws IOException {
        ApiServer.shared().reset();
        // The tests run on any day: with no holidays, the day's schedule decides what the sheet says.
        ApiServer.shared().getStore().table("holidays", Object.class).clear();
        // The map loads streets for the logged-in driver, so a login is stored first.
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);
        mLocationManager = mApp.getSystemService(LocationManager.class);
        // GPS is enabled so that a simulated fix can reach the activity once permission is
        // granted.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void tapsPlaceTheCarAndPickADrawnStreetOnceTheLocationPermissionIsGranted() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // setUp granted nothing, so the activity asks for fine location as it starts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertEquals(activity.getString(R.string.missing_permissions), text(activity, R.id.tv_status_message));

        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting on the shadow does not notify the activity, so its result callback is called
        // directly with the grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.waiting_location), text(activity, R.id.tv_status_message));
        // The first fix, inside the area, selects Praça do Mercado.
        shadowOf(mLocationManager).simulateLocation(fix(IN_PRACA));
        waitFor(() -> "Praça do Mercado".equals(text(activity, R.id.tv_street)));
        assertEquals(IN_PRACA.latitude, map(activity).getMyLocation().getLatitude(), 0);

        // A tap that is not on a street moves the car here, and the following tap on the line
        // picks the street.
        LatLng besidePraca = new LatLng(38.7262, -9.143);
        map(activity).click(besidePraca);
        map(activity).click(ON_RUA);
        waitFor(() -> "Rua do Mercado".equals(text(activity, R.id.tv_street)) && !text(activity, R.id.tv_schedule).isEmpty());
        // The day's two paid periods, separated by a comma.
        assertEquals("8h - 13h, 14h - 20h", text(activity, R.id.tv_schedule));

        activity.findViewById(R.id.fab_confirm).performClick();
        assertParked(activity, 104, besidePraca);
    }

    @Test
    public void aLongPressPicksTheNearestStreetWithinAKilometre() {
        MapActivity activity = openAt(ON_RUA);
        waitFor(() -> "Rua do Mercado".equals(text(activity, R.id.tv_street)));

        // This point is 0.0164 degrees of latitude north of ON_RUA, about 1.8 km, so the long
        // press leaves Rua do Mercado picked.
        map(activity).longClick(new LatLng(38.745, -9.142));
        assertEquals("Rua do Mercado", text(activity, R.id.tv_street));
        // This point is close to the Praça, so the Praça is picked while the car stays at ON_RUA,
        // as assertParked checks.
        map(activity).longClick(new LatLng(38.7262, -9.1405));
        waitFor(() -> "Praça do Mercado".equals(text(activity, R.id.tv_street)) && activity.findViewById(R.id.fab_confirm).isShown());

        activity.findViewById(R.id.fab_confirm).performClick();
        assertParked(activity, 105, ON_RUA);
    }

    @Test
    public void aStreetLongPressedBeforeAnyFixGoesBackWithoutTheCar() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Without a grant no fix arrives, so the test only waits for the streets to finish
        // loading.
        waitFor(() -> !activity.findViewById(R.id.loading_overlay).isShown());

        map(activity).longClick(IN_PRACA);
        waitFor(() -> "Praça do Mercado".equals(text(activity, R.id.tv_street)) && activity.findViewById(R.id.fab_confirm).isShown());

        activity.findViewById(R.id.fab_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(105, shadowOf(activity).getResultIntent().getIntExtra("street", 0));
        // No fix was ever taken, so the result has no car_lat extra at all.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("car_lat"));
    }

    @Test
    public void aStreetPickedFromTheListNearestFirstGoesBack() {
        MapActivity activity = openAt(IN_PRACA);
        waitFor(() -> "Praça do Mercado".equals(text(activity, R.id.tv_street)));

        ListView list = activity.findViewById(R.id.lv_streets);
        ListAdapter streets = list.getAdapter();
        // The list is ordered by distance from the car, and here its first entry is Rua do
        // Mercado.
        assertEquals("Rua do Mercado", ((MapStreetRepresentation) streets.getItem(0)).getName());
        // performItemClick needs a row view, so the adapter builds the one for position 0 on the
        // spot.
        list.performItemClick(streets.getView(0, null, list), 0, streets.getItemId(0));
        waitFor(() -> "Rua do Mercado".equals(text(activity, R.id.tv_street)) && activity.findViewById(R.id.fab_confirm).isShown());

        activity.findViewById(R.id.fab_confirm).performClick();
        assertParked(activity, 104, IN_PRACA);
    }

    @Test
    public void aStreetThatIsNotPaidTodayIsRefused() {
        // A fix on Travessa da Feira, which is paid on no day.
        MapActivity activity = openAt(new LatLng(38.7305, -9.1448));
        waitFor(() -> "Travessa da Feira".equals(text(activity, R.id.tv_street)) && !text(activity, R.id.tv_schedule).isEmpty());

        assertEquals(activity.getString(R.string.street_not_paid), text(activity, R.id.tv_schedule));
        // The confirm button is hidden, and clicking it anyway does not finish the activity.
        assertFalse(activity.findViewById(R.id.fab_confirm).isShown());
        activity.findViewById(R.id.fab_confirm).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSecondOpeningDrawsTheStreetsKeptOnTheDevice() throws IOException {
        MapActivity first = openAt(IN_PRACA);
        waitFor(() -> "Praça do Mercado".equals(text(first, R.id.tv_street)) && first.findViewById(R.id.fab_confirm).isShown());
        // Waits until mapStreetsExpired(1) reports false, so the streets from the first opening
        // are stored before the server's are cleared.
        waitFor(() -> !onWorker(() -> mApp.getDatabase().cacheDao().mapStreetsExpired(1)));
        first.onBackPressed();
        // With the server's streets gone, the second opening can only draw the stored ones.
        ApiServer.shared().getStore().table("streets", Object.class).clear();

        MapActivity second = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitFor(() -> "Praça do Mercado".equals(text(second, R.id.tv_street)) && second.findViewById(R.id.fab_confirm).isShown());
        second.findViewById(R.id.fab_confirm).performClick();
        assertParked(second, 105, IN_PRACA);
    }

    @Test
    public void theFeeTimetableListsTheStreetFeesPeriodsOfTheDay() throws IOException {
        // Rua do Mercado's third hourly band at 2.35 (234.99.. cents in floating point).
        List<LocationRoutes.Street> streets = ApiServer.shared().getStore().table("streets", LocationRoutes.Street.class);
        // Each street is turned into a JSON tree, changed, and written back in place, because one
        // nested value is edited.
        for (int i = 0; i < streets.size(); i++) {
            JsonObject street = ApiServer.GSON.toJsonTree(streets.get(i)).getAsJsonObject();
            if (street.get("id").getAsInt() != 104) continue;
            // Index 2 is the first fee's third interval; addProperty replaces its amount.
            street.getAsJsonArray("fees").get(0).getAsJsonObject().getAsJsonArray("intervals").get(2).getAsJsonObject().addProperty("amount", 2.35);
            streets.set(i, ApiServer.GSON.fromJson(street, LocationRoutes.Street.class));
        }
        MapActivity activity = openAt(ON_RUA);
        waitFor(() -> "Rua do Mercado".equals(text(activity, R.id.tv_street)));

        activity.findViewById(R.id.ib_fees_information).performClick();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The fee dialog is found by its tag, and the wait lasts until its view exists.
        waitFor(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        View dialog = fragments.findFragmentByTag("dialog").getView();
        RecyclerView days = dialog.findViewById(R.id.rv_timeline);
        // A single child row, so the timeline shows one day.
        waitFor(() -> days.getChildCount() == 1);
        TimelineView today = days.getChildAt(0).findViewById(R.id.tlv_timeline);
        // Entry 0 holds the periods of that one day.
        List<TimelineItem> periods = today.getItems().get(0);
        assertEquals(2, periods.size());
        assertEquals("Tarifa do Mercado", periods.get(0).getDescription());
        // Period bounds are hours as floats, 8 to 13 and 14 to 20, matching the schedule text in
        // the first test.
        assertEquals(8f, periods.get(0).getStartValue(), 0);
        assertEquals(13f, periods.get(0).getEndValue(), 0);
        assertEquals(14f, periods.get(1).getStartValue(), 0);
        assertEquals(20f, periods.get(1).getEndValue(), 0);

        // A period tapped shows the fee's types, the time fee by its bands.
        ((ViewGroup) today.getChildAt(2)).getChildAt(0).performClick();
        FeesPagerAdapter fees = (FeesPagerAdapter) ((ViewPager) dialog.findViewById(R.id.vp_fees_container)).getAdapter();
        assertEquals("Tarifa horária", fees.getPageTitle(0));
        assertEquals("Tarifa diária", fees.getPageTitle(1));
        List<FeeInterval> bands = ((TimeFee) fees.getFees().get(0)).getIntervals();
        // A limit of 120 for the third band, and a price of 235: 2.35 becomes 235 cents rather
        // than the 234 that truncating 234.99... would give.
        assertEquals(120, bands.get(2).getMaxInterval());
        assertEquals(235, bands.get(2).getMaxPrice());
    }

    @Test
    public void aCarNearAnotherEntityWithBalanceThereIsOfferedTheChangeAndTakesIt() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The streets load and, with them, the entities and their cities are kept on the device.
        waitFor(() -> onWorker(() -> mApp.getDatabase().entityDao().getAll().size()) == 2);

        // This fix is about 2.4 degrees of latitude, over 260 km, north of the Mercado zone, near
        // the other entity's streets.
        shadowOf(mLocationManager).simulateLocation(fix(new LatLng(41.1404, -8.6104)));
        View suggestion = activity.findViewById(R.id.fl_fragment_holder);
        waitFor(() -> suggestion.isShown() && activity.findViewById(R.id.tv_suggested_name) != null);
        assertEquals("Vilanova Parques", text(activity, R.id.tv_current_name));
        assertEquals("Ribeira Mobilidade", text(activity, R.id.tv_suggested_name));
        // The balance shows two decimals followed by the euro sign.
        assertEquals("3.00\u20ac", text(activity, R.id.tv_suggested_balance_value));

        activity.findViewById(R.id.btn_confirm).performClick();
        // Ribeira's contract is accepted first.
        FragmentManager children = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_holder).getChildFragmentManager();
        waitFor(() -> children.findFragmentByTag("EntityChangeSuggestionFragment") != null);
        Dialog contract = ((DialogFragment) children.findFragmentByTag("EntityChangeSuggestionFragment")).getDialog();
        // The checkbox has to be ticked before confirm accepts the contract.
        contract.findViewById(R.id.alert_checkBox).performClick();
        contract.findViewById(R.id.btn_confirm).performClick();

        waitFor(() -> "Cais da Ribeira".equals(text(activity, R.id.tv_street)));
        assertFalse(suggestion.isShown());
        // Entity 2 becomes the application's entity, and the server then reports it as current
        // with no contracts left.
        assertEquals(2, mApp.getEntityId());
        DriverEntity ribeira = await(EntityDataSource.loadEntity(mApp.getAuthToken(), 2)).getOnNextEvents().get(0);
        assertTrue(ribeira.isCurrent());
        assertTrue(ribeira.getContracts().isEmpty());
    }

    /** The map opened with the location permission and a fix at car. */
    private MapActivity openAt(LatLng car) {
        // Both the grant and the fix are in place before the activity is built, so it starts with
        // them.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(mLocationManager).simulateLocation(fix(car));
        return Robolectric.buildActivity(MapActivity.class).setup().get();
    }

    /** What call returns, run off the main thread as the app's database wants. */
    private static <T> T onWorker(Callable<T> call) {
        // subscribeOn moves the call onto the io scheduler; await collects the events, and the
        // first onNext is the value returned.
        return await(Observable.fromCallable(call).subscribeOn(Schedulers.io())).getOnNextEvents().get(0);
    }

    private static Location fix(LatLng point) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        location.setAccuracy(10);
        // The fix carries the current time, with an accuracy of 10 metres.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static GoogleMap map(MapActivity activity) {
        // getMapAsync hands the map to a callback, so a one-slot array holds it until the wait
        // sees it set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The map went back to its caller with street, its zone and city, and the car's position. */
    private static void assertParked(MapActivity activity, int street, LatLng car) {
        // The activity must finish with RESULT_OK, and the coordinates are compared to within 1e-9
        // degrees.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Every street picked in these tests lies in zone 13 of city VNV, so only the street and
        // the car differ.
        assertEquals("VNV", result.getStringExtra("city"));
        assertEquals(13, result.getIntExtra("zone", 0));
        assertEquals(street, result.getIntExtra("street", 0));
        assertEquals(car.latitude, result.getDoubleExtra("car_lat", 0), 1e-9);
        assertEquals(car.longitude, result.getDoubleExtra("car_lng", 0), 1e-9);
    }
}
