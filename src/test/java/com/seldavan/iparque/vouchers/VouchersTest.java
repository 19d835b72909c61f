/*
 * Drives the merchant's voucher screens under Robolectric, with the camera and Play services
 * availability shadowed. The flow runs from the drawer item to the voucher types, their models,
 * and the screens that give a voucher. The merchant logs in at entity 1 and chooses it, which
 * makes the merchant item visible. Each test then opens a type, picks a model, walks its screen,
 * and checks the result text and the server's store: balances, vouchers and client parkings. For
 * the cash voucher, the camera is fed the driver's QR code, so the scanner activity reads it and
 * its result is handed to the cash screen by hand.
 */
package com.seldavan.iparque.vouchers;

import static com.seldavan.iparque.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.AppTestSupport;
import com.seldavan.iparque.ShadowGoogleApiAvailability;
import com.seldavan.iparque.BarcodeCaptureActivity;
import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.VoucherCashActivity;
import com.seldavan.iparque.VoucherClientParkingActivity;
import com.seldavan.iparque.VoucherModelsActivity;
import com.seldavan.iparque.VoucherTypesActivity;
import com.seldavan.iparque.helpers.QrCodeGenerator;
import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.api.ClientParkingRoutes;
import com.seldavan.stubs.api.Driver;
import com.seldavan.stubs.api.VoucherRoutes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchant vouchers from the drawer's merchant item of a merchant: a cash
 * voucher given to the driver whose QR code the camera reads, the merchant's balance too short for
 * a voucher, and a parking for a client's plate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraFeed.class, CameraFeed.Surface.class, ShadowGoogleApiAvailability.class})
public class VouchersTest {

    // The entity used for the login, for choosing the entity, and for every balance read.
    private static final int ENTITY = 1;

    // The voucher types screen opened from the drawer, where every test starts.
    private VoucherTypesActivity mTypes;

    @Before
    public void openTheMerchantsItem() throws Exception {
        ApiServer.shared().reset();
        AppTestSupport.logIn("marta@example.com", "Loja-Central-7", ENTITY);
        BaseApplication app = BaseApplication.getInstance();
        // Choosing the entity looks up the driver's merchants there.
        AppTestSupport.await(app.setEntity(ENTITY));
        // The lookup finishes in the background, so the test waits until the application reports
        // that the merchant option should be shown.
        waitFor(app::showMerchantMenuOption);

        ParkingsActivity parkings = Robolectric.setupActivity(ParkingsActivity.class);
        NavigationView drawer = parkings.findViewById(R.id.navigation_view);
        // The item must be visible before the drawer can start the types screen from it.
        assertTrue(drawer.getMenu().findItem(R.id.merchants).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.merchants, 0);
        mTypes = Robolectric.buildActivity(VoucherTypesActivity.class, shadowOf(parkings).getNextStartedActivity()).setup().get();
        // The types load from the server; the Tempo row appearing means the list is ready.
        waitFor(() -> row(mTypes, "Tempo") != null);
    }

    @After
    public void resetServer() throws Exception {
        // Resetting again after each test keeps this class's balance and table changes out of the
        // shared server's later tests.
        ApiServer.shared().reset();
    }

    @Test
    public void givesACashVoucherToTheDriverWhoseQrCodeIsScanned() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        // scanFiveEurosFor leaves the cash screen at its confirmation, with the driver identified
        // from the QR code.
        VoucherCashActivity cash = scanFiveEurosFor(ana).get();
        assertTrue(text(cash, R.id.tv_confirmation).contains("Ana Silva"));
        cash.findViewById(R.id.btn_confirmation).performClick();
        // The result screen brings a timer view, so waiting for it waits for the server's answer.
        waitFor(() -> cash.findViewById(R.id.pb_timer) != null);
        assertEquals(cash.getString(R.string.voucher_result_success), text(cash, R.id.tv_description));

        // The driver's 12.50 plus the 5 € voucher gives 17.5, and the merchant pays for it, going
        // from 100 down to 95.
        assertEquals(17.5, ana.balance(ENTITY), 0.001);
        assertEquals(95.0, marta().balance(ENTITY), 0.001);
        // The first voucher recorded; modelId and driverId tie it to the chosen model and the
        // scanned driver.
        JsonObject voucher = table("vouchers", VoucherRoutes.Voucher.class).get(0).getAsJsonObject();
        assertEquals(2, voucher.get("modelId").getAsInt());
        assertEquals(1, voucher.get("driverId").getAsInt());
    }

    @Test
    public void aCashVoucherIsStillGivenAfterTheScreenTurnsAtItsConfirmation() throws Exception {
        Driver ana = ApiServer.shared().getStore().driverByEmail("ana@example.com");
        ActivityController<VoucherCashActivity> controller = scanFiveEurosFor(ana);
        VoucherCashActivity cash = controller.get();

        // The merchant turns the phone: no second scan, and the confirmation still gives the voucher.
        Object lastStarted = shadowOf(cash).peekNextStartedActivityForResult();
        // recreate destroys and rebuilds the activity as a screen turn does, and the controller
        // then holds the new instance.
        VoucherCashActivity turned = controller.recreate().get();
        // The same request is still the latest one started, so the new instance did not start a
        // second scan.
        assertSame(lastStarted, shadowOf(turned).peekNextStartedActivityForResult());
        turned.findViewById(R.id.btn_confirmation).performClick();
        waitFor(() -> turned.findViewById(R.id.pb_timer) != null);
        assertEquals(turned.getString(R.string.voucher_result_success), text(turned, R.id.tv_description));
        // The voucher is given once, just as in the plain flow: 12.50 plus 5.
        assertEquals(17.5, ana.balance(ENTITY), 0.001);
    }

    @Test
    public void aMerchantWithoutEnoughBalanceIsToldSo() {
        VoucherModelsActivity models = models("Dinheiro");
        // The 200 € model is more than the merchant's 100, so a dialog explains this and no screen
        // starts.
        row(models, "Oferta de 200 €").performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // row also finds plain text views outside lists, so here it finds the message inside the
        // dialog's view tree.
        assertTrue(row(dialog.getWindow().getDecorView(), models.getString(R.string.money_no_balance_for_voucher)) != null);
        assertNull(shadowOf(models).getNextStartedActivity());
        // The balance is untouched at its starting 100.
        assertEquals(100.0, marta().balance(ENTITY), 0.001);
    }

    @Test
    public void parksForAClientsPlate() {
        VoucherClientParkingActivity parking = clientPlate();
        ((EditText) parking.findViewById(R.id.et_licence_plate)).setText("ab-12-cd");
        // The plate field upper-cases what is typed.
        assertEquals("AB-12-CD", text(parking, R.id.et_licence_plate));
        parking.findViewById(R.id.btn_bottom_fixed).performClick();
        // tv_duration belongs to the summary step, so its appearance marks the move on from plate
        // entry.
        waitFor(() -> parking.findViewById(R.id.tv_duration) != null);
        assertEquals("Rua Direita", text(parking, R.id.tv_street));
        assertEquals("AB-12-CD", text(parking, R.id.tv_license_plate));
        // The chosen one-hour model is shown as 01h00 and stored as 60 minutes.
        assertEquals("01h00", text(parking, R.id.tv_duration));

        parking.findViewById(R.id.btn_bottom_fixed).performClick();
        waitFor(() -> parking.findViewById(R.id.pb_timer) != null);
        assertEquals(parking.getString(R.string.voucher_result_success), text(parking, R.id.tv_description));

        JsonObject recorded = table("clientParkings", ClientParkingRoutes.ClientParking.class).get(0).getAsJsonObject();
        assertEquals("AB-12-CD", recorded.get("licensePlate").getAsString());
        assertEquals(101, recorded.get("streetId").getAsInt());
        assertEquals(60, recorded.get("duration").getAsInt());
        // The parking costs the merchant 0.80, taking the balance from 100 down to 99.2.
        assertEquals(99.2, marta().balance(ENTITY), 0.001);
    }

    @Test
    public void aPlateUnderFourCharactersIsRefused() {
        VoucherClientParkingActivity parking = clientPlate();
        ((EditText) parking.findViewById(R.id.et_licence_plate)).setText("ab1");
        parking.findViewById(R.id.btn_bottom_fixed).performClick();
        // Idles the main looper so the toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(parking.getString(R.string.invalid_licence_plate), ShadowToast.getTextOfLatestToast());
        // For the refused plate the summary step never appears and nothing is recorded.
        assertNull(parking.findViewById(R.id.tv_duration));
        assertEquals(0, table("clientParkings", ClientParkingRoutes.ClientParking.class).size());
    }

    /** The models of a voucher type, opened from the types list. */
    /**
     * The 5 € cash voucher's screen once the driver's QR code is scanned, at its confirmation. The
     * scan is taken off the started list, so a second one would show.
     */
    private ActivityController<VoucherCashActivity> scanFiveEurosFor(Driver driver) throws Exception {
        // Opens the cash type's models and taps the 5 € model, which starts the cash screen; that
        // started intent is then used to build it.
        VoucherModelsActivity models = models("Dinheiro");
        row(models, "Oferta de 5 €").performClick();
        waitFor(() -> shadowOf(models).peekNextStartedActivity() != null);
        ActivityController<VoucherCashActivity> controller = Robolectric.buildActivity(VoucherCashActivity.class, shadowOf(models).getNextStartedActivity()).setup();
        VoucherCashActivity cash = controller.get();

        // The merchant points the phone at the QR code that the driver's app shows.
        CameraFeed.lookAt(QrCodeGenerator.makeBitmap(uid(driver)));
        // Granting the camera permission before the scanner starts lets it open CameraFeed's back
        // camera without asking.
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = shadowOf(cash).getNextStartedActivityForResult().intent;
        // The scanner is also given window focus, as a shown activity has, before the test waits
        // for it to read the frame.
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan)
                .setup().windowFocusChanged(true).get();
        waitFor(scanner::isFinishing);
        // SUCCESS is the result code the scanner sets when it has read a code.
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());
        // Results do not pass between activities built separately, so the scanner's result is
        // handed to the cash screen against its own scan request.
        shadowOf(cash).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The confirmation button appears once the cash screen has handled the scan.
        waitFor(() -> cash.findViewById(R.id.btn_confirmation) != null);
        return controller;
    }

    private VoucherModelsActivity models(String type) {
        row(mTypes, type).performClick();
        VoucherModelsActivity models = Robolectric.buildActivity(VoucherModelsActivity.class, shadowOf(mTypes).getNextStartedActivity()).setup().get();
        // Either model list is ready when its first row shows: the Tempo type's or the cash
        // type's.
        waitFor(() -> row(models, "1 hora de estacionamento") != null || row(models, "Oferta de 1 €") != null);
        return models;
    }

    /** The client parking of the time voucher at its plate step: Vilanova, Centro, Rua Direita. */
    private VoucherClientParkingActivity clientPlate() {
        VoucherModelsActivity models = models("Tempo");
        row(models, "1 hora de estacionamento").performClick();
        VoucherClientParkingActivity parking = Robolectric.buildActivity(VoucherClientParkingActivity.class, shadowOf(models).getNextStartedActivity()).setup().get();
        // The three lists come in turn, and each step's row is waited for because it loads after
        // the previous tap.
        for (String step : new String[]{"Vilanova", "Centro", "Rua Direita"}) {
            waitFor(() -> row(parking, step) != null);
            row(parking, step).performClick();
        }
        waitFor(() -> parking.findViewById(R.id.et_licence_plate) != null);
        return parking;
    }

    /** The list row (or, outside lists, the text view) that shows text. */
    private static View row(Activity activity, String text) {
        // The search starts at the decor view, so the whole window, including toolbars and lists,
        // is scanned.
        return row(activity.getWindow().getDecorView(), text);
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Climbs to the child directly under a RecyclerView so that the whole list item is
            // returned; outside a list, the text view itself is returned.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView))
                row = (View) row.getParent();
            return row.getParent() instanceof RecyclerView ? row : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order, and the first match wins.
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String uid(Driver driver) {
        // The QR code holds the driver's uid, which is read from the store's record through Gson
        // by field name.
        return ApiServer.GSON.toJsonTree(driver).getAsJsonObject().get("uid").getAsString();
    }

    // The merchant's record is read afresh from the store for each balance check.
    private static Driver marta() {
        try {
            return ApiServer.shared().getStore().driverByEmail("marta@example.com");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> JsonArray table(String name, Class<T> type) {
        try {
            // The store's table as a JSON array, indexed by row, with any read error turned into
            // an AssertionError.
            return ApiServer.GSON.toJsonTree(ApiServer.shared().getStore().table(name, type)).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
