/*
 * Drives the vehicles screens through Robolectric against the API server, going from the parkings
 * screen's drawer to the list, the details screen and back. Each test starts from a reset server,
 * with the driver logged in at entity 1 and two vehicles listed. After each action on the details
 * screen, backToList waits for that screen to finish, hands its result to the list by hand, and
 * waits until the list matches the server. Results are checked in three places: the list rows, the
 * server's vehicles table read through Gson, and the Room vehicle cache read off the main thread.
 */
package com.seldavan.iparque.vehicles;

import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.VehicleDetailsActivity;
import com.seldavan.iparque.VehiclesActivity;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.VehicleRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Managing vehicles from the drawer's vehicles item, against the API stand-in: the
 * list, adding, editing, validating by the DUA and deleting, with the Room vehicle cache.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

    /**
     * The list screen, built from the intent that the drawer started; the helpers read its rows
     * and feed it results.
     */
    private VehiclesActivity mVehicles;
    /**
     * Rows are read from this RecyclerView's attached children, so only rows that have been laid
     * out count.
     */
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        ApiServer.shared().reset();
        AppTestSupport.logIn("ana@example.com", "Parque-2024!", 1);

        // The vehicles screen is reached as the driver reaches it: the drawer's vehicles item
        // starts it from the parkings screen, and that started intent is used to build it.
        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        NavigationView drawer = parkings.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.vehicles, 0);
        mVehicles = Robolectric.buildActivity(VehiclesActivity.class, shadowOf(parkings).getNextStartedActivity()).setup().get();
        mList = mVehicles.findViewById(R.id.rv_items);
        // The list loads from the server asynchronously; the wait ends when both of the driver's
        // vehicles are laid out.
        waitFor(() -> mList.getChildCount() == 2);
        assertEquals(List.of("AA-00-AA Aurora A1 Citadino", "BB-11-BB Boreal Boreal Urbano"), rows());
    }

    @Test
    public void addsAVehicleChoosingItsBrandModelAndColour() throws Exception {
        // Adding starts the details screen for a result; details() builds it from the intent
        // recorded on the list screen's shadow.
        shadowOf(mVehicles).clickMenuItem(R.id.action_add_vehicle);
        VehicleDetailsActivity details = details();
        // A new vehicle has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.bt_delete).getVisibility());
        ((EditText) details.findViewById(R.id.et_licence_plate)).setText("ee-44-ee");
        // The model picker lists the chosen brand's models, so the brand is picked before the
        // model.
        pick(details, R.id.tv_brand, "Boreal");
        pick(details, R.id.tv_model, "Boreal Urbano");
        pickColour(details, "Azul");

        save(details);

        // The plate was typed in lower case and comes back upper-cased, both in the row and on the
        // server.
        assertEquals(List.of("AA-00-AA Aurora A1 Citadino", "BB-11-BB Boreal Boreal Urbano", "EE-44-EE Boreal Boreal Urbano"), rows());
        JsonObject recorded = serverVehicle("EE-44-EE");
        assertEquals(1, recorded.get("driverId").getAsInt());
        assertEquals(21, recorded.get("modelId").getAsInt());
        assertEquals(5, recorded.get("colorId").getAsInt());
        // The server's id for the new vehicle is also its key in the Room cache, so saving writes
        // the cache as well.
        assertEquals("EE-44-EE", cachedPlate(recorded.get("id").getAsInt()));
    }

    @Test
    public void editsAVehicle() throws Exception {
        VehicleDetailsActivity details = open("BB-11-BB");
        assertEquals("Boreal", text(details, R.id.tv_brand));
        assertEquals("Boreal Urbano", text(details, R.id.tv_model));
        assertEquals("Vermelho", text(details, R.id.tv_color));
        ((EditText) details.findViewById(R.id.et_licence_plate)).setText("BB-12-BB");
        // Another brand clears the model, which is then chosen among that brand's.
        pick(details, R.id.tv_brand, "Aurora");
        assertEquals("", text(details, R.id.tv_model));
        pick(details, R.id.tv_model, "A3 Carrinha");
        pickColour(details, "Preto");

        save(details);

        assertEquals(List.of("AA-00-AA Aurora A1 Citadino", "BB-12-BB Aurora A3 Carrinha"), rows());
        JsonObject recorded = serverVehicle("BB-12-BB");
        // The id is still 2, so the edit updated the existing record instead of adding a new one.
        assertEquals(2, recorded.get("id").getAsInt());
        assertEquals(12, recorded.get("modelId").getAsInt());
        assertEquals(2, recorded.get("colorId").getAsInt());
    }

    @Test
    public void validatesAVehicleByItsRegistrationDocument() {
        // Row 1 is the second vehicle, BB-11-BB, which starts with its verified mark off.
        assertEquals(0, verifiedLevel(1));
        VehicleDetailsActivity details = open("BB-11-BB");
        ((EditText) details.findViewById(R.id.et_dua)).setText("A0000000001");
        // Validation ends the details screen the same way a save does, so backToList brings the
        // list back.
        details.findViewById(R.id.bt_validate).performClick();
        backToList(details);

        assertEquals(1, verifiedLevel(1));
        assertTrue(serverVehicle("BB-11-BB").get("validated").getAsBoolean());
    }

    @Test
    public void deletesAVehicle() throws Exception {
        // Vehicle id 1 is cached as AA-00-AA before the delete, so the null afterwards shows its
        // cache entry was removed.
        assertEquals("AA-00-AA", cachedPlate(1));
        VehicleDetailsActivity details = open("AA-00-AA");
        details.findViewById(R.id.bt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        backToList(details);

        assertEquals(List.of("BB-11-BB Boreal Boreal Urbano"), rows());
        assertNull(serverVehicle("AA-00-AA"));
        assertNull(cachedPlate(1));
    }

    @Test
    public void anEmptyPlateIsRefusedAndBackReportsNoVehicleCreated() {
        // As the parking set-up opens it.
        Intent intent = new Intent(mVehicles, VehicleDetailsActivity.class).putExtra("resultActivity", true);
        // The resultActivity extra makes the details screen answer RESULT_VEHICLE_NOT_CREATED when
        // it is left without a save.
        VehicleDetailsActivity details = Robolectric.buildActivity(VehicleDetailsActivity.class, intent).setup().get();
        ((EditText) details.findViewById(R.id.et_licence_plate)).setText("  ");

        details.findViewById(R.id.bt_save).performClick();

        // A plate of only spaces is refused: the field shows an error and the screen stays open.
        assertNotNull(((EditText) details.findViewById(R.id.et_licence_plate)).getError());
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertEquals(VehicleDetailsActivity.RESULT_VEHICLE_NOT_CREATED, shadowOf(details).getResultCode());
        // The server still holds its three starting vehicles, so the refused save sent nothing.
        assertEquals(3, vehiclesOnServer().size());
    }

    private VehicleDetailsActivity details() {
        // This peeks without removing; backToList later takes the same request off with
        // getNextStartedActivityForResult in order to answer it.
        Intent intent = shadowOf(mVehicles).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(VehicleDetailsActivity.class, intent).setup().get();
    }

    private VehicleDetailsActivity open(String plate) {
        // Clicking the row whose plate matches starts the details screen for a result, which
        // details() then builds.
        for (int i = 0; i < mList.getChildCount(); i++) {
            View row = mList.getChildAt(i);
            if (plate.equals(((TextView) row.findViewById(R.id.vehicle_license_plate)).getText().toString()))
                row.performClick();
        }
        return details();
    }

    private void save(VehicleDetailsActivity details) {
        details.findViewById(R.id.bt_save).performClick();
        backToList(details);
    }

    /** Waits for the details screen to finish, hands its result to the list and waits for the list. */
    private void backToList(VehicleDetailsActivity details) {
        // Saving, validating and deleting reach the server before the screen finishes, so the test
        // polls isFinishing.
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Results do not pass between activities built separately, so the list's own request is
        // taken and answered with the details screen's result intent.
        ShadowActivity.IntentForResult request = shadowOf(mVehicles).getNextStartedActivityForResult();
        shadowOf(mVehicles).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // The expected row count is the number of server vehicles with driverId 1, counted after
        // the change.
        long count = vehiclesOnServer().stream().filter(v -> v.getAsJsonObject().get("driverId").getAsInt() == 1).count();
        // The list reloads once it gets the result; waiting for the refresh spinner to stop, as
        // well as for the count, avoids reading rows in the middle of a reload.
        waitFor(() -> mList.getChildCount() == count && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) mVehicles.findViewById(R.id.btn_swipe_refresh)).isRefreshing());
    }

    /** Opens a picker (brand or model) and taps the row with the given text. */
    private static void pick(VehicleDetailsActivity details, int field, String item) {
        details.findViewById(field).performClick();
        // The picker's rows load asynchronously, so the test waits until the wanted row is there.
        waitFor(() -> pickerRow(details, item) != null);
        pickerRow(details, item).performClick();
        // Picking a row pops the picker fragment; an empty back stack means the details screen is
        // showing again.
        waitFor(() -> details.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(item, text(details, field));
    }

    private static View pickerRow(VehicleDetailsActivity details, String item) {
        // The picker fragment sits in the activity's content view; this returns null until the
        // fragment is added and its view created.
        Fragment picker = details.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (picker == null || picker.getView() == null)
            return null;
        RecyclerView list = picker.getView().findViewById(R.id.rv_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each picker row is itself a TextView and is matched on its whole text.
            if (item.equals(((TextView) list.getChildAt(i)).getText().toString()))
                return list.getChildAt(i);
        }
        return null;
    }

    private static void pickColour(VehicleDetailsActivity details, String colour) {
        details.findViewById(R.id.tv_color).performClick();
        // Colours are chosen from an AlertDialog list rather than from a fragment, so the test
        // waits for that dialog to show.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            // performItemClick passes position i to the dialog's item listener; no row view is
            // needed.
            if (colour.equals(dialog.getListView().getItemAtPosition(i).toString()))
                dialog.getListView().performItemClick(null, i, i);
        }
        assertEquals(colour, text(details, R.id.tv_color));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row of the list as the driver reads it: plate, then brand and model. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mList.getChildCount(); i++) {
            // A row reads as its plate, a space, then the vehicle name; for example "AA-00-AA
            // Aurora A1 Citadino".
            View row = mList.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.vehicle_license_plate)).getText() + " "
                    + ((TextView) row.findViewById(R.id.vehicle_name)).getText());
        }
        return rows;
    }

    /** The level of the verified mark on the row's colour circle: 1 shown, 0 not. */
    private int verifiedLevel(int row) {
        // The row's background is a LayerDrawable, and the level of its verified layer is what the
        // row sets.
        LayerDrawable circle = (LayerDrawable) mList.getChildAt(row).findViewById(R.id.vehicle_layout).getBackground();
        return circle.findDrawableByLayerId(R.id.vehicle_verified).getLevel();
    }

    private static List<JsonElement> vehiclesOnServer() {
        try {
            List<JsonElement> vehicles = new ArrayList<>();
            // Vehicles are read straight from the server's store and turned into a JSON array, so
            // their fields are read by name.
            ApiServer.GSON.toJsonTree(ApiServer.shared().getStore().table("vehicles", VehicleRoutes.Vehicle.class))
                    .getAsJsonArray().forEach(vehicles::add);
            return vehicles;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject serverVehicle(String plate) {
        for (JsonElement vehicle : vehiclesOnServer()) {
            if (plate.equals(vehicle.getAsJsonObject().get("licensePlate").getAsString()))
                return vehicle.getAsJsonObject();
        }
        // Returns null when no server vehicle has that plate, as happens after a delete.
        return null;
    }

    /** The plate of the vehicle cached in Room under that id, read off the main thread as Room asks. */
    private static String cachedPlate(int id) throws Exception {
        // A one-thread executor runs the DAO read while get blocks for it; an id that is not
        // cached gives null.
        com.seldavan.iparque.database.entities.Vehicle vehicle = Executors.newSingleThreadExecutor()
                .submit(() -> BaseApplication.getInstance().getDatabase().vehicleDao().getById(id)).get();
        return vehicle == null ? null : vehicle.getLicensePlate();
    }
}
